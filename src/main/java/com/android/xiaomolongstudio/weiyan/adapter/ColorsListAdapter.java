/*
 * Adapter for the theme colour picker. Each item shows one drawable resource from the colour list,
 * and only the position given to setCheckItem shows the check mark. Calling setCheckItem redraws
 * the items, so the mark moves at once.
 */
package com.android.xiaomolongstudio.weiyan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.xiaomolongstudio.weiyan.R;

import java.util.List;

/**
 * 主题颜色面板，当前主题的颜色上显示选中标记
 */
public class ColorsListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Integer> colors;
    /**
     * -1 matches no position, so no item shows the mark until setCheckItem is called.
     */
    private int checkItem = -1;

    public ColorsListAdapter(Context context, List<Integer> colors) {
        this.context = context;
        this.colors = colors;
    }

    public void setCheckItem(int checkItem) {
        this.checkItem = checkItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.colors_image_layout, null);
        }
        ((ImageView) convertView.findViewById(R.id.img)).setImageResource(colors.get(position));
        // The visibility is set in both cases because convertView is reused: a recycled view that
        // had the mark must hide it again.
        convertView.findViewById(R.id.check).setVisibility(position == checkItem ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
