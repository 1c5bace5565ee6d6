/*
 * Replacement for the app maker's XScrollView (library not available): a ScrollView whose single
 * child is a vertical LinearLayout holding the content set by setView and a load-more footer.
 * Load more fires once (until stopLoadMore) when scrolled or over-scrolled at the bottom; refresh
 * fires on over-scroll at the top, once per touch gesture, when pull-refresh is enabled.
 */
package com.wuxiaolong.xscrollviewlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Has no pull-down header: refresh only calls the listener on an over-scroll at the top, and
 * setRefreshTime text appears in the load-more footer while loading, whereas the library shows a
 * header with the last refresh time.
 */
public class XScrollView extends ScrollView {

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private LinearLayout container;
    private TextView footer;
    private View content;
    private IXScrollViewListener listener;
    private boolean pullRefreshEnabled;
    private boolean pullLoadEnabled;
    private boolean loading;
    private boolean refreshFired;
    private int lastDeltaY;
    private String refreshTime;

    public XScrollView(Context context) {
        super(context);
        init(context);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(pad, pad, pad, pad);
        container.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateFooter();
    }

    public void setIXScrollViewListener(IXScrollViewListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        updateFooter();
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
        updateFooter();
    }

    public void setView(View view) {
        if (content != null) {
            container.removeView(content);
        }
        content = view;
        container.addView(view, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void stopLoadMore() {
        loading = false;
        updateFooter();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t > oldt && getScrollY() + getHeight() >= container.getHeight()) {
            startLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            refreshFired = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Remembered so onOverScrolled can tell the top edge from the bottom when the content fits.
        lastDeltaY = deltaY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (!clampedY) {
            return;
        }
        if (lastDeltaY > 0) {
            startLoadMore();
        } else if (lastDeltaY < 0 && pullRefreshEnabled && !refreshFired && listener != null) {
            refreshFired = true;
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!pullLoadEnabled || loading || listener == null) {
            return;
        }
        loading = true;
        updateFooter();
        listener.onLoadMore();
    }

    private void updateFooter() {
        footer.setVisibility(pullLoadEnabled ? VISIBLE : GONE);
        if (loading) {
            footer.setText(refreshTime == null ? "正在加载…" : "正在加载…  " + refreshTime);
        } else {
            footer.setText("上拉加载更多");
        }
    }
}
