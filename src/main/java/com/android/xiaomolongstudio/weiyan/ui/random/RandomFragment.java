/*
 * Displays one randomly fetched article in a scroll view, with a comment button and a toolbar
 * menu. loadRandomArticle passes RandomArticleSource.fetch() and an ArticleLoadCallback to load().
 * showArticle then parses the returned HTML, fills the text views, scrolls to the top, adds the
 * body length to the saved read total and posts an ArticleRecord event. Swipe refresh, the scroll
 * view's pull-up load and refreshArticle all lead back to loadRandomArticle, and setRefreshing
 * toggles the spinner through the view's message queue.
 */
package com.android.xiaomolongstudio.weiyan.ui.random;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.data.DataManager;
import com.android.xiaomolongstudio.weiyan.event.ArticleRecord;
import com.android.xiaomolongstudio.weiyan.ui.BaseFragment;
import com.android.xiaomolongstudio.weiyan.ui.MainActivity;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.util.AdUtil;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.FontTextView;
import com.android.xiaomolongstudio.weiyan.util.InviteCommentUtil;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;
import com.wuxiaolong.xscrollviewlibrary.XScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class RandomFragment extends BaseFragment implements View.OnClickListener, XScrollView.IXScrollViewListener {

    private FontTextView titleText;
    private FontTextView authorText;
    private FontTextView contentText;
    private FontTextView footerText;

    /**
     * Sent to CommentActivity as textHref; this fixed address is passed whichever article is
     * showing.
     */
    private String randomUrl = "http://meiriyiwen.com/random";

    @BindView(R.id.ea)
    FloatingActionButton fab;
    @BindView(R.id.d4)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.e_)
    XScrollView mXScrollView;//自定义scrollview控件,支持下拉刷新
    @BindView(R.id.cp)
    Toolbar toolbar;

    // 供同包的回调类切换刷新状态
    static void postRefreshing(RandomFragment fragment, boolean refreshing) {
        fragment.setRefreshing(refreshing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.b1, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toolbar.setTitle("每日推荐");
        toolbar.inflateMenu(R.menu.c);
        toolbar.setOnMenuItemClickListener(new RandomMenuItemClickListener(this));
        ((MainActivity) getActivity()).initToolbar(toolbar);
        fab.setOnClickListener(this);
        setRefreshing(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshArticle();
            }
        });
        loadRandomArticle();

        mXScrollView.setPullRefreshEnable(false);//设置是否可以下拉刷新
        mXScrollView.setPullLoadEnable(true);//设置是否可以上拉加载
        mXScrollView.setIXScrollViewListener(this);
        mXScrollView.setRefreshTime(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));

        View internalView = View.inflate(getActivity(), R.layout.bp, null);//获得自定义的scrollView的内部child子布局
        titleText = (FontTextView) internalView.findViewById(R.id.fn);//里面含有四个textview
        authorText = (FontTextView) internalView.findViewById(R.id.fo);
        contentText = (FontTextView) internalView.findViewById(R.id.fp);
        footerText = (FontTextView) internalView.findViewById(R.id.fq);
        mXScrollView.setView(internalView);//设置自定义的scrollView的内部child子布局
    }

    /**
     * Posting to the view's queue makes the change run on the UI thread. The flag is final so the
     * Runnable can capture it.
     */
    private void setRefreshing(final boolean refreshing) {
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        });
    }

    final void loadRandomArticle() {
        load(RandomArticleSource.fetch(), new ArticleLoadCallback(this));
    }

    /**
     * Expects HTML with an element whose id is article_show, holding an h1 title, an
     * article_author element and an article_text element. The title and body go through
     * Html.fromHtml so their markup renders as styled text; the author is shown as plain text
     * after a 文/ prefix. footerText gets the font size setting but no text here.
     */
    public void showArticle(String html) {
        fab.setVisibility(View.VISIBLE);

        // The count saved further down is the length of the rendered body text, so tags in the
        // article_text markup are not counted, only the visible characters and line breaks.
        Document doc = Jsoup.parse(html);
        Element div = doc.getElementById("article_show");
        AppUtil.setFontSize(context, titleText);
        AppUtil.setFontSize(context, contentText);
        AppUtil.setFontSize(context, footerText);
        //这里显示文章的标题
        titleText.setText(Html.fromHtml(div.getElementsByTag("h1").text()));
        //这里显示文章的作者
        authorText.setText("文/" + div.getElementsByClass("article_author").text());
        //这里显示文章的主要内容
        contentText.setText(Html.fromHtml(div.getElementsByClass("article_text").toString()));

        /**
         * 每次加载完一篇文章后滑动回顶部
         */
        mXScrollView.scrollTo(0, 0);
        /**
         * 获取到目前的文章的字数,然后把这个数量加入到总体字数之中
         */
        int changedWordNumberTotal = contentText.getText().length();
        //添加总字数的代码
        ReadUtil.saveToFile(changedWordNumberTotal);
        //发送已读事件
        DataManager.getInstance().post(new ArticleRecord());
        //记录阅读
        new InviteCommentUtil().startComment(getActivity());

        //加载广告页
        AdUtil adUtil = new AdUtil();
        // Each call to showArticle repeats the read-count save, the event post, the startComment
        // call and this ad setup, so every refresh or load-more counts as a new read.
        adUtil.initAd(getActivity());
    }

    /**
     * Used by the swipe refresh listener; it shows the spinner first, while onLoadMore skips that
     * step and reloads directly.
     */
    public void refreshArticle() {
        setRefreshing(true);
        loadRandomArticle();
    }

    /**
     * Left empty because pull-to-refresh on the scroll view is turned off in onViewCreated;
     * refreshing goes through swipeRefreshLayout instead.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        // Only the comment button is handled; the title extra is whatever titleText holds at the
        // moment of the tap.
        switch (v.getId()) {
            case R.id.ea:
                Intent intent = new Intent();
                intent.setClass(context, CommentActivity.class);
                intent.putExtra("textHref", randomUrl);
                intent.putExtra("title", titleText.getText().toString());
                startActivity(intent);
                break;
        }
    }

    /**
     * 刷新和加载数据
     * 在这里我们直接刷新文章
     */
    @Override
    public void onLoadMore() {
        loadRandomArticle();
    }
}
