/*
 * RecyclerView that calls its listener once when a downward scroll shows the last item. A loading
 * flag blocks further calls until the owner calls setLoadMoreCompleted, and setHasMore(false)
 * stops them altogether.
 */
package com.android.xiaomolongstudio.weiyan.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 滑到最后一项时加载更多的RecyclerView
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface LoadMoreListener {
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    /**
     * Set when the listener fires and cleared only by setLoadMoreCompleted, so a caller that never
     * calls it gets no more loads.
     */
    private boolean loading;
    private boolean hasMore = true;

    public LoadMoreRecyclerView(Context context) {
        super(context);
    }

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinearLayout() {
        setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * 平板上的三列网格
     */
    public void setGridLayout() {
        setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreCompleted() {
        loading = false;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The cast also holds for the grid layout, since GridLayoutManager extends
        // LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // dy > 0 limits this to scrolling toward the end; a list that already rests at the bottom
        // cannot scroll further and so does not fire.
        if (dy > 0 && hasMore && !loading && loadMoreListener != null
                && layoutManager.findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }
}
