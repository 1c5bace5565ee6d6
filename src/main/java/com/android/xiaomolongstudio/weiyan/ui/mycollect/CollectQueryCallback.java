/*
 * Bmob callback for one page of favourites in MyCollectActivity. Each record is split into a title
 * map (objectId, title, link, day, month) and a summary map, which go into the activity's
 * collectItems and loadedItems lists. Those lists are then added to the adapter's two lists in the
 * same order, so index i in both refers to one record.
 */
package com.android.xiaomolongstudio.weiyan.ui.mycollect;

import cn.bmob.v3.listener.FindListener;

import com.android.xiaomolongstudio.weiyan.model.MyCollectTable;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一页收藏：转为列表的两组数据追加到适配器，一条也没有时提示
 */
class CollectQueryCallback extends FindListener<MyCollectTable> {

    private final MyCollectActivity activity;

    CollectQueryCallback(MyCollectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(List<MyCollectTable> list) {
        // Stops the spinner first, so it ends even when the page is empty.
        activity.recyclerView.setPullLoadMoreCompleted();
        for (MyCollectTable collect : list) {
            Map<String, String> map = new HashMap<>();
            // The other keys match what WeiYanAdapter reads; objectId is stored in addition to
            // them.
            map.put("objectId", collect.getObjectId());
            map.put("title", collect.getWeiyan_title());
            map.put("href", collect.getWeiyan_href());
            map.put("post_day", collect.getWeiyan_day_item());
            map.put("post_month", collect.getWeiyan_month_item());
            activity.collectItems.add(map);

            Map<String, String> content = new HashMap<>();
            content.put("postContent", collect.getWeiyan_content());
            activity.loadedItems.add(content);
        }
        activity.adapter.getListTitle().addAll(activity.collectItems);
        activity.adapter.getListPostContent().addAll(activity.loadedItems);
        activity.adapter.notifyDataSetChanged();
        // Checks the adapter's total, so the hint appears only when no page has produced any row,
        // not when a later page is empty.
        if (activity.adapter.getItemCount() == 0) {
            new CustomToast(activity, "暂无收藏").show();
        }
    }

    @Override
    public void onError(int code, String msg) {
        // Undoes the step taken by onLoadMore so the next load asks for that page again. The check
        // stops page from going below 0.
        if (activity.page > 0) activity.page--;
        activity.recyclerView.setPullLoadMoreCompleted();
        new CustomToast(activity, "网络不给力").show();
    }
}
