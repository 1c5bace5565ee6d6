/*
 * Shows one article per day, fetched as JSON from a date-keyed API. The load-more gesture steps
 * back one day at a time, and pull-to-refresh steps forward, but only up to today. onViewCreated
 * binds the views, wires the listeners, sends the first request and builds the inner content view.
 * DataRequest builds the URL from mCurrentDate and fetches it asynchronously, and setData fills
 * the text views from the reply. mCurrentDate is the shared state: both listeners move it before
 * they call DataRequest, and setData reads it for the publish line.
 */
package com.android.xiaomolongstudio.weiyan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.BindView;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.util.AdUtil;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.util.FontTextView;
import com.android.xiaomolongstudio.weiyan.util.InviteCommentUtil;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;
import com.android.xiaomolongstudio.weiyan.util.TimeUtil;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wuxiaolong.xscrollviewlibrary.XScrollView;
import com.yalantis.phoenix.PullToRefreshView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class DayTextFragment extends Fragment{
    @BindView(R.id.mPullToRefreshView)
    PullToRefreshView mPullToRefreshView;
    @BindView(R.id.right_labels)
    FloatingActionsMenu mFloatingActionsMenu;
    @BindView(R.id.mXScrollView)
    XScrollView mXScrollView;
    FontTextView article_title,article_author,article_text_detail,over;
    Activity mActivity;

    /**
     * Both dates below are created with this pattern when the fragment is built, so mCurrentDate
     * starts equal to mTodayDate, and compareDate parses them with the same pattern.
     */
    private String format = "yyyy-MM-dd";
    private String mCurrentDate = TimeUtil.getCurrentTime(format);
    private String mTodayDate = TimeUtil.getCurrentTime(format);
    /**
     * Holds the URL of the latest request and is handed to the comment screen. It stays empty
     * until the first DataRequest runs.
     */
    String mCurrentUrl = "";
    /**
     * The %s receives mCurrentDate with its dashes removed, so a yyyy-MM-dd value is sent in
     * yyyyMMdd form.
     */
    String mUrl = "http://api.meiriyiwen.com/v2/day?date=%s&version=4";
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_random,container,false);
        return view;
    }


    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before any of the @BindView fields are used below.
        ButterKnife.bind(this,view);
        mActivity = getActivity();
        view.findViewById(R.id.btnComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mActivity, CommentActivity.class);
                intent.putExtra("textHref",mCurrentUrl);
                // The title is read when the button is clicked, so it matches whatever article is
                // shown at that moment.
                intent.putExtra("title",article_title.getText().toString());
                startActivity(intent);
            }
        });

        // The spinner is switched on for the initial load. setData or onFailure switches it off.
        mPullToRefreshView.setRefreshing(true);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A result of -1 is taken to mean the shown day is before today. In that
                        // case the date moves forward one day and is fetched. Otherwise the
                        // spinner is stopped and a toast says this is already the newest article.
                        if(TimeUtil.compareDate(mCurrentDate, mTodayDate, format) == -1){
                            mCurrentDate = TimeUtil.timeAddSubtract(mCurrentDate, 1);
                            DataRequest();
                        }else {
                            mPullToRefreshView.setRefreshing(false);
                            new CustomToast(getActivity(), "已经是最新的一篇").show();
                        }

                    }
                }, 1000);
            }
        });
        //1.开始加载
        DataRequest();
        //下拉刷新是否可用
        mXScrollView.setPullRefreshEnable(false);
        //上拉加载是否可用
        mXScrollView.setPullLoadEnable(true);
        mXScrollView.setIXScrollViewListener(new XScrollView.IXScrollViewListener(){
            @Override
            public void onRefresh() {

            }
            @Override
            public void onLoadMore() {
                Log.d("weiyan","onLoadMore");
                // The date is moved back one day before DataRequest reads it. No lower bound is
                // checked on this path.
                mCurrentDate = TimeUtil.timeAddSubtract(mCurrentDate, -1);
                DataRequest();
            }
        });
        //设置XScrollView的刷新时间
        mXScrollView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        // The article views live in a separately inflated layout that is handed to XScrollView, so
        // they cannot be bound through the fragment's root view.
        View internalView = View.inflate(getActivity(), R.layout.random_content, null);
        article_title = (FontTextView) internalView.findViewById(R.id.article_title);
        article_author= (FontTextView) internalView.findViewById(R.id.article_author);
        article_text_detail = (FontTextView) internalView.findViewById(R.id.article_text_detail);
        over = (FontTextView) internalView.findViewById(R.id.over);
        //填充布局
        mXScrollView.setView(internalView);
    }

    private void DataRequest() {
        // Rebuilds the URL on every call, so it always reflects mCurrentDate as it was just set by
        // the caller.
        mCurrentUrl = String.format(mUrl,mCurrentDate.replaceAll("-",""));
        // Create the client
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mCurrentUrl, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The parsed JSON object is handed straight to setData on success.
                setData(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // Both the pull and the load-more spinners are stopped here.
                new CustomToast(getActivity(),"网络不给力").show();
                mPullToRefreshView.setRefreshing(false);
                mXScrollView.stopLoadMore();
            }
        });
    }


    public void setData(JSONObject response){
        // The views are shown and both indicators stopped before the status is checked, so any
        // reply ends the loading state.
        mXScrollView.setVisibility(View.VISIBLE);
        mXScrollView.stopLoadMore();
        mPullToRefreshView.setRefreshing(false);
        mFloatingActionsMenu.setVisibility(View.VISIBLE);
        //字体大小
        AppUtil.setFontSize(mActivity,article_title);
        AppUtil.setFontSize(mActivity,article_text_detail);
        AppUtil.setFontSize(mActivity,over);


        try {
            // Only status 1 updates the text. For any other status, or on a JSONException, the
            // previous article stays on screen.
            if(response.getInt("status")==1){
                String title = response.getString("title");
                String content =  response.getString("content");
                String author = response.getString("author");
                Log.d("weiyan","title="+title);
                article_title.setText(Html.fromHtml(title));
                article_author.setText(Html.fromHtml("文/"+author));
                // The publish date shown is the requested mCurrentDate, not a value taken from the
                // response.
                article_text_detail.setText(Html.fromHtml("发布时间："+mCurrentDate+content));
                mXScrollView.scrollTo(0,0);
                // Saves the length of the rendered text, counted after Html.fromHtml has removed
                // the markup.
                ReadUtil.saveToFile(article_text_detail.getText().length());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The comment invitation and the ad run after every successful response, whatever its
        // status.
        new InviteCommentUtil().startComment(mActivity);

        //加载广告页
        AdUtil adUtil = new AdUtil();
        adUtil.initAd(mActivity);
    }
}
