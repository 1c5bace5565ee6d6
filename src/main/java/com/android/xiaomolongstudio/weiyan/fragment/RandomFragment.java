/*
 * Shows an article fetched from a page address and scraped out of its HTML with Jsoup.
 * onViewCreated binds the views, wires pull-to-refresh and load-more, sends the first request and
 * builds the inner content view. DataRequest fetches mUrl, decodes the bytes as UTF-8 and passes
 * the text to setData, which reads the element with id article_show. Pull-to-refresh, load-more
 * and loadRandomPageAndScrollToTop all send the same request with no state carried between calls,
 * so each one replaces the article with whatever the page returns.
 */
package com.android.xiaomolongstudio.weiyan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wuxiaolong.xscrollviewlibrary.XScrollView;
import com.yalantis.phoenix.PullToRefreshView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RandomFragment extends Fragment implements View.OnClickListener{
    @BindView(R.id.mPullToRefreshView)
    PullToRefreshView mPullToRefreshView;
    @BindView(R.id.right_labels)
    FloatingActionsMenu mFloatingActionsMenu;
    @BindView(R.id.mXScrollView)
    XScrollView mXScrollView;

    FontTextView article_title,article_author,article_text_detail,over;
    Activity mActivity;

    /**
     * Every request uses this same address, and it is also what the comment button passes on.
     */
    String mUrl = "http://meiriyiwen.com/random";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_random,container,false);
        return view;
    }


    @Override
    public void onViewCreated(View view,Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        //设置有Fragment菜单处理的方法
        setHasOptionsMenu(true);
        ButterKnife.bind(this,view);
        mActivity = getActivity();
        // The fragment itself is the listener, and onClick tells the buttons apart by view id.
        view.findViewById(R.id.btnComment).setOnClickListener(this);
        mPullToRefreshView.setRefreshing(true);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 1000 ms and then refetches. With no date state, pulling does the same
                // thing as loading more.
                mPullToRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DataRequest();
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
                // The new article replaces the current text rather than being appended below it.
                DataRequest();
            }
        });
        //设置XScrollView的刷新时间
        mXScrollView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        View internalView = View.inflate(getActivity(), R.layout.random_content, null);
        article_title = (FontTextView) internalView.findViewById(R.id.article_title);
        article_author= (FontTextView) internalView.findViewById(R.id.article_author);
        article_text_detail = (FontTextView) internalView.findViewById(R.id.article_text_detail);
        over = (FontTextView) internalView.findViewById(R.id.over);
        //填充布局
        mXScrollView.setView(internalView);
    }

    private void DataRequest() {
        // Create the client
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(mUrl, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                try {
                    // The body is always decoded as UTF-8, whatever charset the response headers
                    // declare.
                    setData(new String(response, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    new CustomToast(getActivity(),"网络不给力").show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable throwable) {
                new CustomToast(getActivity(),"网络不给力").show();
                mPullToRefreshView.setRefreshing(false);
                // On failure the content area is hidden, and the next successful setData makes it
                // visible again.
                mXScrollView.setVisibility(View.GONE);
            }
        });
    }


    public void setData(String doc){
        // The indicators are cleared before parsing, so even a page without the article element
        // ends the loading state.
        mXScrollView.setVisibility(View.VISIBLE);
        mXScrollView.stopLoadMore();
        mPullToRefreshView.setRefreshing(false);
        mFloatingActionsMenu.setVisibility(View.VISIBLE);

        Document document = Jsoup.parse(doc);
        Element e = document.getElementById("article_show");
        // A page without article_show shows a toast and returns early. The old text stays, and
        // font sizing, the comment invitation, the ad and the read record are all skipped.
        if (e == null) {
            new CustomToast(getActivity(),"网络不给力").show();
            return;
        }
        //字体大小
        AppUtil.setFontSize(mActivity,article_title);
        AppUtil.setFontSize(mActivity,article_text_detail);
        AppUtil.setFontSize(mActivity,over);

        //标题
        article_title.setText(Html.fromHtml(e.getElementsByTag("h1").text()));
        //作者
        article_author.setText("文/"+e.getElementsByClass("article_author").text());
        //内容
        article_text_detail.setText(Html.fromHtml(e.getElementsByClass("article_text").toString()));
        mXScrollView.scrollTo(0,0);
        Log.d("weiyan","t=="+e.getElementsByTag("h1"));

        new InviteCommentUtil().startComment(mActivity);

        //加载广告页
        AdUtil adUtil = new AdUtil();
        adUtil.initAd(mActivity);
        // Records the length of the rendered text, counted after the markup has been removed.
        ReadUtil.saveToFile(article_text_detail.getText().length());
    }

    /**
     * 加载新的随机文章，滚到首行
     */
    public void loadRandomPageAndScrollToTop() {
        // Shows the spinner, then refetches after 1000 ms on a Handler created on the calling
        // thread's Looper.
        mPullToRefreshView.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                DataRequest();
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        // Only btnComment is handled, and other ids fall through with no action.
        switch (v.getId()){
            case R.id.btnComment:
                Intent intent = new Intent();
                intent.setClass(mActivity,CommentActivity.class);
                // Passes the fixed random-page address, not an address specific to the article on
                // screen.
                intent.putExtra("textHref",mUrl);
                intent.putExtra("title",article_title.getText().toString());
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates menu_random with the activity's menu inflater instead of the inflater passed
        // in.
        getActivity().getMenuInflater().inflate(R.menu.menu_random,menu);
    }
}
