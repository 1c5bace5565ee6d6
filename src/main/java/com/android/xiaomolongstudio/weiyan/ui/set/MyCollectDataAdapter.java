/*
 * Binds collected posts to rows. Each row shows the title and a date-plus-content line, both
 * parsed as HTML, from two parallel lists indexed by adapter position. A tap opens ContentActivity
 * with that post's fields. A long press asks for confirmation and deletes the backing
 * MyCollectTable record by objectId; on success the row is removed from both lists and the list is
 * redrawn. The lists are the caller's objects, held by reference and returned as they are by the
 * getters.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bmob.v3.listener.DeleteListener;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.model.MyCollectTable;
import com.android.xiaomolongstudio.weiyan.ui.weiyan.ContentActivity;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.CustomDialog;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCollectDataAdapter extends
        RecyclerView.Adapter<MyCollectDataAdapter.ViewHolder> {
    private ViewHolder viewHolder = null;
    private LayoutInflater inflater;
    /**
     * listTitle holds objectId, title, href, post_day and post_month for each row, and
     * listPostContent holds postContent at the same index. getItemCount reads listTitle only, so
     * listPostContent must be at least as long.
     */
    private List<Map<String, String>> listTitle, listPostContent;
    private Activity activity;

    public MyCollectDataAdapter(Activity activity, List<Map<String, String>> listTitle, List<Map<String, String>> listPostContent) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.listTitle = listTitle;
        this.listPostContent = listPostContent;
    }

    /**
     * Starts with two empty lists and shows no rows until items are added through the getters.
     */
    public MyCollectDataAdapter(Activity activity) {
        this(activity, new ArrayList<Map<String, String>>(), new ArrayList<Map<String, String>>());
    }

    public List<Map<String, String>> getListTitle() {
        return listTitle;
    }

    public List<Map<String, String>> getListPostContent() {
        return listPostContent;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_collect_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.title.setText(Html.fromHtml(listTitle.get(position).get("title")));
        // Builds "发布时间：", then AppUtil.getMonth of post_month, then post_day and "日", a <br> line
        // break, then the content. A post with post_day "8" shows its month text followed by 8日 on
        // the first line and its content on the second.
        holder.content.setText(Html.fromHtml("发布时间："+AppUtil.getMonth(listTitle.get(position).get("post_month")) + listTitle.get(position).get("post_day") + "日<br>" + listPostContent.get(position).get("postContent")));
    }

    @Override
    public int getItemCount() {
        return listTitle.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout myLayout;
        ImageView mImageView;
        TextView title, day_item, month_item,content;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            content= (TextView) itemView.findViewById(R.id.content);

            // Listeners are attached once per holder, not on every bind. They read
            // getLayoutPosition at tap time, so a recycled holder opens the row it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, ContentActivity.class);
                    //要传递的数据
                    Bundle mBundle = new Bundle();
                    // Keys are renamed for ContentActivity: post_day becomes day_item, post_month
                    // becomes month_item and postContent becomes summary.
                    mBundle.putString("href", listTitle.get(getLayoutPosition()).get("href"));
                    mBundle.putString("title", listTitle.get(getLayoutPosition()).get("title"));
                    mBundle.putString("day_item", listTitle.get(getLayoutPosition()).get("post_day"));
                    mBundle.putString("month_item", listTitle.get(getLayoutPosition()).get("post_month"));
                    mBundle.putString("summary", listPostContent.get(getLayoutPosition()).get("postContent"));
                    intent.putExtras(mBundle);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.enter_right_to_left, R.anim.exit);
                }
            });
            // Returning true at the end consumes the long press, so the ordinary tap handler does
            // not also fire.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    //标题
                    builder.setTitle("提示");
                    //内容
                    builder.setMessage("确定删除该收藏？");

                    builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The row is fixed now: by the time the delete returns, this holder may
                            // show another row or none.
                            final int position = getLayoutPosition();
                            MyCollectTable myCollectTable = new MyCollectTable();
                            //objectId是除了自增Id以外的另一个行的唯一标识
                            myCollectTable.setObjectId(listTitle.get(position).get("objectId"));
                            myCollectTable.delete(activity, new DeleteListener() {
                                @Override
                                public void onSuccess() {
                                    new CustomToast(activity,"删除成功").show();
                                    //移除数组，两个列表保持对应
                                    // notifyDataSetChanged redraws every row and runs no removal
                                    // animation.
                                    getListTitle().remove(position);
                                    listPostContent.remove(position);
                                    //刷新数据
                                    notifyDataSetChanged();
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    // On failure both lists stay as they are, and the server's
                                    // message is appended to the toast.
                                    new CustomToast(activity,"删除失败："+msg).show();
                                }
                            });
                            // The dialog closes at once; the delete result arrives later through
                            // the listener as a toast.
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    return true;
                }
            });
        }
    }
}
