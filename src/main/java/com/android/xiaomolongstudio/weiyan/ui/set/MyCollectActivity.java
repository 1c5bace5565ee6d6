/*
 * Lists the posts this device has collected. One Bmob query on MyCollectTable, filtered by
 * collectUserId equal to the telephony device ID and ordered newest first, fills two parallel
 * lists that become a MyCollectDataAdapter. The pull-to-refresh spinner shows while that query
 * runs, and the view is then disabled whether the query succeeds or fails, so the list loads once
 * per onCreate.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.model.MyCollectTable;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.view.LoadMoreRecyclerView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectActivity extends BaseActivity {
    private MyCollectDataAdapter dataAdapter = null;
    private LoadMoreRecyclerView mLoadMoreRecyclerView;
    private List<Map<String, String>> listTitle, listPostContent;
    private PullToRefreshView mPullToRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collect);

        initView();
    }

    /**
     * 初始化布局
     */
    private void initView() {

        initToolbar("我的收藏");

        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
        // The spinner starts before the query, and both callbacks turn it off.
        mPullToRefreshView.setRefreshing(true);

        mLoadMoreRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.mLoadMoreRecyclerView);
        mLoadMoreRecyclerView.setLinearLayout();

        queryMyCollectTable();
    }

    /**
     * 查询数据库
     */
    private void queryMyCollectTable() {
        // Each query gets fresh lists. Row i of listTitle and row i of listPostContent describe
        // the same record, and the adapter relies on that pairing.
        listTitle = new ArrayList<>();
        listPostContent = new ArrayList<>();

        TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The device ID serves as the user key; getDeviceId needs the phone-state permission.
        final String imei = mTelephonyMgr.getDeviceId();

        BmobQuery<MyCollectTable> query = new BmobQuery<>();
        // The leading minus sorts by creation time in descending order, so the newest collection
        // comes first.
        query.order("-createdAt");
        query.addWhereEqualTo("collectUserId", imei);
        query.findObjects(this, new FindListener<MyCollectTable>() {
            @Override
            public void onSuccess(List<MyCollectTable> object) {
                mPullToRefreshView.setRefreshing(false);
                mPullToRefreshView.setEnabled(false);
                // An empty result shows "暂无收藏" and sets no adapter, which leaves the list blank.
                if (object.size() > 0) {
                    for (int i = 0; i < object.size(); i++) {
                        Map<String, String> map = new HashMap<>();
                        map.put("objectId", object.get(i).getObjectId());
                        map.put("title", object.get(i).getWeiyan_title());
                        map.put("href", object.get(i).getWeiyan_href());
                        map.put("post_day", object.get(i).getWeiyan_day_item());
                        map.put("post_month", object.get(i).getWeiyan_month_item());
                        listTitle.add(map);

                        Map<String, String> contentMap = new HashMap<>();
                        contentMap.put("postContent", object.get(i).getWeiyan_content());
                        listPostContent.add(contentMap);
                    }

                    // The adapter receives these same list objects, so the rows it deletes also
                    // leave these lists.
                    dataAdapter = new MyCollectDataAdapter(MyCollectActivity.this, listTitle, listPostContent);
                    mLoadMoreRecyclerView.setAdapter(dataAdapter);
                } else {
                    new CustomToast(MyCollectActivity.this,"暂无收藏").show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                new CustomToast(MyCollectActivity.this,"网络不给力").show();
                mPullToRefreshView.setRefreshing(false);
                mPullToRefreshView.setEnabled(false);
            }
        });
    }
}
