/*
 * Shows the current device's saved items in a pull-to-refresh list. initView sets up the list, its
 * adapter and a load-more listener, then calls loadCollects, which queries the Bmob backend and
 * passes the results to CollectQueryCallback; the page field sets the query offset.
 */
package com.android.xiaomolongstudio.weiyan.ui.mycollect;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.bmob.v3.BmobQuery;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.ui.set.MyCollectDataAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyCollectActivity extends BaseActivity {
    PullLoadMoreRecyclerView recyclerView;
    int page = 0;
    MyCollectDataAdapter adapter = null;
    List<Map<String, String>> collectItems;
    List<Map<String, String>> loadedItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b7);
        initView();
    }

    private void initView() {
        initToolbar("我的收藏");
        recyclerView = (PullLoadMoreRecyclerView) findViewById(R.id.ef);
        recyclerView.setLinearLayout();
        recyclerView.setRefreshing(true);
        adapter = new MyCollectDataAdapter(this);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnPullLoadMoreListener(new CollectLoadMoreListener(this));

        loadCollects();
    }

    /**
     * Each call starts over: both lists are replaced with new empty ones, and rows are filtered to
     * those whose collectUserId is this device's ID. They are sorted newest first by createdAt and
     * fetched ten at a time, so page 2 skips 20 rows and returns rows 21 to 30.
     */
    final void loadCollects() {
        collectItems = new ArrayList<>();
        loadedItems = new ArrayList<>();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String deviceId = tm.getDeviceId();
        BmobQuery query = new BmobQuery();
        query.order("-createdAt");
        query.addWhereEqualTo("collectUserId", deviceId);
        query.setLimit(10);
        query.setSkip(page * 10);
        query.findObjects(this, new CollectQueryCallback(this));
    }
}
