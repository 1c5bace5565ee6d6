/*
 * Comment screen for one article. The article link and title arrive as intent extras. Comments
 * whose CommentId equals that link are fetched from Bmob ten at a time, newest first, and appended
 * to the comments list that the inner adapter reads. Pull to refresh resets the page and the list,
 * and load more fetches the next ten. Sending a non-empty comment saves it with the current user
 * and, on success, reloads from the first page so the new comment shows at the top.
 */
package com.android.xiaomolongstudio.weiyan.ui.comment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.model.CommentTable;
import com.android.xiaomolongstudio.weiyan.model.UserTable;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.util.ImageLoader;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一篇文章的评论：按文章地址(extra textHref)列出，最新在前，每页10条；底部发表评论
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The article link. It is both the query key and the CommentId of new comments.
     */
    private String textHref;
    private String title;
    private PullLoadMoreRecyclerView recyclerView;
    private EditText commentEdit;
    private final List<CommentTable> comments = new ArrayList<>();
    /**
     * The inner adapter reads the comments field directly; both are created with the activity.
     */
    private final CommentAdapter adapter = new CommentAdapter();
    /**
     * Zero-based page number. The query skips pageIndex*10 rows, e.g. page 2 skips 20 and returns
     * rows 21 to 30.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        textHref = getIntent().getStringExtra("textHref");
        title = getIntent().getStringExtra("title");
        initToolbar("评论");
        commentEdit = (EditText) findViewById(R.id.comment_edit);
        findViewById(R.id.comment_send).setOnClickListener(this);
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.comment_list);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                reload();
            }

            @Override
            public void onLoadMore() {
                // Incremented before the query, so it names the page being fetched.
                pageIndex++;
                queryComments();
            }
        });
        // Shows the spinner for the first load, since no pull gesture started it.
        recyclerView.setRefreshing(true);
        queryComments();
    }

    private void reload() {
        pageIndex = 0;
        // Clears and notifies before the query so old rows do not stay on screen while the first
        // page loads.
        comments.clear();
        adapter.notifyDataSetChanged();
        queryComments();
    }

    private void queryComments() {
        BmobQuery<CommentTable> query = new BmobQuery<>();
        // Matches the CommentId that onClick stores, i.e. the article link.
        query.addWhereEqualTo("CommentId", textHref);
        query.setLimit(10);
        query.setSkip(pageIndex * 10);
        // A leading minus sorts in descending order, so the newest comment comes first.
        query.order("-createdAt");
        // include fills the userTable reference with the user's fields, so the adapter can read
        // the nickname and avatar.
        query.include("userTable");
        query.findObjects(this, new FindListener<CommentTable>() {
            @Override
            public void onSuccess(List<CommentTable> list) {
                // Ends whichever indicator, refresh or load more, started this query.
                recyclerView.setPullLoadMoreCompleted();
                // Appends rather than replaces, so each page adds to the earlier pages. An empty
                // page adds nothing.
                comments.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                recyclerView.setPullLoadMoreCompleted();
                // Shows the error text returned by Bmob.
                showSnackbar(recyclerView, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Trimmed so that input made only of spaces counts as empty.
        String content = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showSnackbar(recyclerView, "请输入评论内容");
            return;
        }
        CommentTable comment = new CommentTable();
        comment.setCommentId(textHref);
        comment.setCommentTitle(title);
        comment.setCommentContent(content);
        // Attaches the signed-in user, read as UserTable. The adapter uses this user for the name
        // and avatar and falls back when it is absent.
        comment.setUserTable(BmobUser.getCurrentUser(this, UserTable.class));
        comment.save(this, new SaveListener() {
            @Override
            public void onSuccess() {
                commentEdit.setText("");
                // Reloads from page 0 so the new comment, as the newest by createdAt, appears
                // first.
                reload();
            }

            @Override
            public void onFailure(int code, String msg) {
                showSnackbar(recyclerView, msg);
            }
        });
    }

    /**
     * 评论行与意见反馈的行相同：头像、昵称、时间、内容；没有用户的评论显示"用户"+objectId
     */
    class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.aw, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CommentTable comment = comments.get(position);
            // createdAt is shown as the string Bmob returns, without formatting.
            holder.createTime.setText(comment.getCreatedAt());
            holder.content.setText(comment.getCommentContent());
            UserTable userTable = comment.getUserTable();
            if (userTable == null) {
                holder.userName.setText("用户" + comment.getObjectId());
                // The fallback image is set explicitly because a recycled holder may still show
                // another user's avatar.
                holder.headerImage.setImageResource(R.drawable.bt);
            } else {
                holder.userName.setText(userTable.getNickname());
                // Loads the avatar address from the user record into the holder. The third
                // argument is the same drawable used for rows without a user.
                ImageLoader.loadImage(context, userTable.getHeadUrl(), R.drawable.bt, holder.headerImage);
            }
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView headerImage;
            TextView userName, createTime, content;

            ViewHolder(View view) {
                super(view);
                headerImage = (ImageView) view.findViewById(R.id.e0);
                userName = (TextView) view.findViewById(R.id.du);
                createTime = (TextView) view.findViewById(R.id.e1);
                content = (TextView) view.findViewById(R.id.cg);
                // The shared row layout includes view bb, which stays hidden for comments.
                view.findViewById(R.id.bb).setVisibility(View.GONE);
            }
        }
    }
}
