/*
 * RecyclerView adapter for an article list built from two parallel lists. listTitle holds each
 * article's title, link, day and month, and listPostContent holds its summary at the same index.
 * onBindViewHolder renders the title, then a date line and the summary as HTML. A click on a row
 * sends the same fields as extras to ContentActivity. The getters hand out the live lists, which
 * the load listeners clear or append to before notifying, so both lists must keep the same length.
 */
package com.android.xiaomolongstudio.weiyan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.ContentActivity;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;

import java.util.List;
import java.util.Map;

/**
 * 分类文章列表：标题、发布时间与摘要，点击打开文章。listTitle与listPostContent按位置对应
 */
public class WeiYanAdapter extends RecyclerView.Adapter<WeiYanAdapter.ViewHolder> {
    private final Activity activity;
    private final List<Map<String, String>> listTitle, listPostContent;

    public WeiYanAdapter(Activity activity, List<Map<String, String>> listTitle, List<Map<String, String>> listPostContent) {
        this.activity = activity;
        this.listTitle = listTitle;
        this.listPostContent = listPostContent;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show after
     * notifyDataSetChanged.
     */
    public List<Map<String, String>> getListTitle() {
        return listTitle;
    }

    public List<Map<String, String>> getListPostContent() {
        return listPostContent;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_collect_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, String> post = listTitle.get(position);
        holder.title.setText(Html.fromHtml(post.get("title")));
        // AppUtil.getMonth turns the month value into text, followed by the day and a literal day
        // suffix. The summary comes from the other list at the same position.
        holder.content.setText(Html.fromHtml("发布时间：" + AppUtil.getMonth(post.get("post_month")) + post.get("post_day")
                + "日<br>" + listPostContent.get(position).get("postContent")));
    }

    @Override
    public int getItemCount() {
        // The count comes from listTitle only, so listPostContent needs at least as many entries
        // or get(position) throws IndexOutOfBoundsException.
        return listTitle.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, content;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content = (TextView) itemView.findViewById(R.id.content);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row as currently laid out, and it indexes both lists.
            int position = getLayoutPosition();
            Intent intent = new Intent(activity, ContentActivity.class);
            intent.putExtra("href", listTitle.get(position).get("href"));
            intent.putExtra("title", listTitle.get(position).get("title"));
            intent.putExtra("day_item", listTitle.get(position).get("post_day"));
            intent.putExtra("month_item", listTitle.get(position).get("post_month"));
            intent.putExtra("summary", listPostContent.get(position).get("postContent"));
            activity.startActivity(intent);
            // Overrides the default transition with the animation resources r and s.
            activity.overridePendingTransition(R.anim.r, R.anim.s);
        }
    }
}
