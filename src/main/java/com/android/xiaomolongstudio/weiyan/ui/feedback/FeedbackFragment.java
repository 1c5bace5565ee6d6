/*
 * Shows a paged list of feedback entries from the Bmob backend, newest first: either every entry
 * or, when the isMe argument is true, only those saved from this device. onViewCreated sets up the
 * pull-to-refresh list and its DataAdapter, and loadIfReady starts the first query once the view
 * exists and the page is visible. queryFeedbacks fetches ten rows at the offset given by pageIndex
 * and appends them. Refresh resets pageIndex and empties the adapter, while load more advances
 * pageIndex. In the own-device list, a long press asks for confirmation, deletes the entry on the
 * server and then removes its row.
 */
package com.android.xiaomolongstudio.weiyan.ui.feedback;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.FindListener;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.model.FeedbackTable;
import com.android.xiaomolongstudio.weiyan.model.UserTable;
import com.android.xiaomolongstudio.weiyan.ui.BaseFragment;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.util.FontTextView;
import com.android.xiaomolongstudio.weiyan.util.ImageLoader;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackFragment extends BaseFragment {
    @BindView(R.id.e5)
    PullLoadMoreRecyclerView loadMoreRecyclerView;
    /**
     * Read once from the arguments in onViewCreated; it decides both the query filter and whether
     * a long press offers deletion.
     */
    boolean isMe;
    /**
     * Zero-based page number; each query skips pageIndex * 10 rows.
     */
    int pageIndex = 0;
    DataAdapter adapter;
    private boolean visible;
    private boolean viewCreated;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.b0, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // getArguments() must not be null here; both instances created in FeedbackListActivity get
        // a bundle. A missing key falls back to the own-device list.
        isMe = getArguments().getBoolean("isMe", true);
        loadMoreRecyclerView.setLinearLayout();
        adapter = new DataAdapter();
        loadMoreRecyclerView.setAdapter(adapter);
        loadMoreRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView
                .PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                adapter.clear();
                queryFeedbacks();

            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                queryFeedbacks();
            }
        });
        // Data loads only once the view exists and the page is visible. Whichever of the two
        // happens last triggers the query; a tab shown again keeps the rows it already has.
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can be called before onViewCreated, while adapter is still null; loadIfReady copes
        // with that through the order of its checks.
        if (this.getUserVisibleHint()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onHidden();
        }
    }


    protected void onVisible() {
        loadIfReady();
    }

    protected void loadIfReady() {
        // viewCreated is tested before adapter because adapter is null until onViewCreated. With
        // the checks reordered, a visibility change that arrives before the view exists would
        // throw a NullPointerException.
        if (visible && viewCreated && adapter.getItemCount() == 0) {
            queryFeedbacks();
        }
    }

    /**
     * Empty hook, called each time the page stops being visible to the user.
     */
    protected void onHidden() {

    }


    final void queryFeedbacks() {
        BmobQuery<FeedbackTable> query = new BmobQuery<FeedbackTable>();
        // "My feedback" shows only entries saved from this device
        if (this.isMe) {
            String id = AppUtil.getDeviceId(context);
            query.addWhereEqualTo("feedbackId", id);
        }
        // Example: with pageIndex 2 the query skips 20 rows and returns rows 21 to 30 of the
        // newest-first order, or fewer at the end of the table.
        query.setLimit(10);
        query.setSkip(pageIndex * 10);
        query.order("-createdAt");
        // Fetches the linked user row with each entry, so onBindViewHolder can show its nickname
        // and avatar without another request.
        query.include("userTable");
        query.findObjects(context, new FindListener<FeedbackTable>() {
            @Override
            public void onSuccess(List<FeedbackTable> list) {
                // Appends rather than replaces; on refresh, onRefresh has already emptied the list
                // before the query.
                adapter.addItems(list);
                loadMoreRecyclerView.setPullLoadMoreCompleted();
            }

            @Override
            public void onError(int i, String s) {
                // Completion is signalled on error too, so the pull and load-more indicators stop.
                // A failed page is asked for again by the next load more.
                if (pageIndex > 0) pageIndex--;
                loadMoreRecyclerView.setPullLoadMoreCompleted();
            }
        });
    }


    /**
     * Only rows in the own-device list reach this dialog. Nothing is deleted until the positive
     * button is pressed; the negative button just closes the dialog.
     */
    private void showDeleteDialog(final FeedbackTable feedbackTable, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("确定删除该意见反馈？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                feedbackTable.delete(context, new DeleteListener() {
                    @Override
                    public void onSuccess() {
                        // The row is removed only after the server confirms the delete, wherever it
                        // is by then. A failed delete leaves the list unchanged.
                        int index = adapter.getItems().indexOf(feedbackTable);
                        if (index >= 0) {
                            adapter.getItems().remove(index);
                            adapter.notifyItemRemoved(index);
                        }
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        new CustomToast(getActivity(), "删除失败：" + s).show();
                    }
                });
            }
        });
        builder.setNegativeButton(R.string.ae, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    public class DataAdapter extends RecyclerView.Adapter<DataAdapter.ViewHolder> {
        /**
         * Backing list, handed out by reference through getItems. The long-press handler reads it
         * and the delete callback removes from it directly.
         */
        List<FeedbackTable> items = new ArrayList<>();
        public DataAdapter() {
        }

        private void addItems(List<FeedbackTable> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        public List<FeedbackTable> getItems() {
            return items;
        }

        /**
         * Empties the list and redraws it.
         */
        final void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aw, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FeedbackTable feedbackTable = items.get(position);
            holder.createTime.setText(feedbackTable.getCreatedAt());
            holder.title.setText(feedbackTable.getFeedbackTitle());
            holder.content.setText(feedbackTable.getFeedbackContent());
            UserTable userTable = feedbackTable.getUserTable();
            // An entry saved without a linked user gets a name built from its object id, plus the
            // same drawable resource that ImageLoader is given in the other branch.
            if (userTable == null) {
                holder.userName.setText("用户"+feedbackTable.getObjectId());
                holder.headerImage.setImageResource(R.drawable.bt);
            } else {
                holder.userName.setText(userTable.getNickname());
                ImageLoader.loadImage(context, userTable.getHeadUrl(), R.drawable.bt, holder.headerImage);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.e0)
            CircleImageView headerImage;

            @BindView(R.id.du)
            FontTextView userName;

            @BindView(R.id.bb)
            FontTextView title;

            @BindView(R.id.e1)
            FontTextView createTime;

            @BindView(R.id.cg)
            FontTextView content;

            public ViewHolder(final View view) {
                super(view);
                ButterKnife.bind(this, view);
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The position is read at click time rather than captured at bind, so it
                        // matches the row as the list stands after earlier removals.
                        int position = getLayoutPosition();
                        FeedbackTable feedbackTable = DataAdapter.this.getItems().get(position);
                        // The long press is consumed in both lists, but only the own-device list
                        // opens the delete dialog.
                        if (isMe) showDeleteDialog(feedbackTable, position);
                        return true;
                    }
                });

            }
        }
    }
}
