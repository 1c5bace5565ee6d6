package com.android.xiaomolongstudio.weiyan.ui.weiyan;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.d.DataManager;
import com.android.xiaomolongstudio.weiyan.b.ArticleRecord;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.util.ActivityResultDispatcher;
import com.android.xiaomolongstudio.weiyan.util.DialogUtils;
import com.android.xiaomolongstudio.weiyan.util.ImageSaver;
import com.android.xiaomolongstudio.weiyan.util.MessageDialog;
import com.android.xiaomolongstudio.weiyan.util.ReadingRecorder;
import com.android.xiaomolongstudio.weiyan.util.ReadingStats;
import com.android.xiaomolongstudio.weiyan.util.ShareDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.File;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
* 文章内容界面
*/
public class ContentActivity extends BaseActivity implements View.OnClickListener {
    String href;
    String title;
    String dayItem;
    String monthItem;
    String summary;
    private Document doc;
    private TextView contentText;
    private ScrollView scrollView;
    private FloatingActionsMenu actionsMenu;
    private Bitmap screenshot = null;
    ProgressDialog progressDialog;
    SwipeRefreshLayout refreshLayout;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ab);
        initViews();
    }

    private void initViews() {
        contentText = (TextView) findViewById(R.id.cg);
        scrollView = (ScrollView) findViewById(R.id.d5);
        actionsMenu = (FloatingActionsMenu) findViewById(R.id.d7);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.d4);

        // Posted to the layout's message queue rather than set directly, so it runs once the view
        // is attached.
        setRefreshing(true);
        FloatingActionButton commentButton = (FloatingActionButton) findViewById(R.id.d8);
        commentButton.setImageResource(R.drawable.b1);
        commentButton.setOnClickListener(this);

        FloatingActionButton shareButton = (FloatingActionButton) findViewById(R.id.d9);
        shareButton.setImageResource(R.drawable.b2);
        shareButton.setOnClickListener(this);

        FloatingActionButton collectButton = (FloatingActionButton) findViewById(R.id.d_);
        collectButton.setImageResource(R.drawable.ax);
        collectButton.setOnClickListener(this);
        if (getIntent() != null) {
            // The "href" extra is required: loadContent calls replace on it and throws if it is
            // missing.
            title = getIntent().getStringExtra("title");
            href = getIntent().getStringExtra("href");
            dayItem = getIntent().getStringExtra("day_item");
            monthItem = getIntent().getStringExtra("month_item");
            summary = getIntent().getStringExtra("summary");
        }
        setToolbarTitle(title);
        loadContent();
    }

    private void setRefreshing(final boolean b) {
        refreshLayout.post(new RefreshTask(this, b));
    }

    private void loadContent() {
        // Strips the site prefix so the fetcher gets a relative path; an href without that prefix
        // is passed unchanged.
        loadPage(PageFetcher.fetch(href.replace("http://www.lz13.cn/", "")), new ContentCallback(this));
    }

    /**
     * 内容展示
     */
    public void showContent(String content) {
        scrollView.setVisibility(View.VISIBLE);
        doc = Jsoup.parse(content);
        // Text of every <p>, joined by single spaces, so paragraph breaks are lost here and
        // rebuilt by cleanText.
        String text = doc.getElementsByTag("p").text();
        DialogUtils.bindTextView(ContentActivity.this, contentText);
        // fromHtml turns each <br/> into a newline and each &nbsp; into a no-break space; toString
        // drops any styling.
        contentText.setText(Html.fromHtml(cleanText(text)).toString());
        new ReadingRecorder().record(this);
        actionsMenu.setVisibility(View.VISIBLE);

        // Counts the inserted characters too: "ab cd" (5) becomes ab, two newlines, six no-break
        // spaces, cd, so the length is 12.
        int length = contentText.getText().length();
        // 字数统计
        ReadingStats.record(length);
        DataManager.get().save(new ArticleRecord());
    }

    private String cleanText(String text) {
        // Every space becomes a new indented paragraph, including spaces inside a paragraph. The
        // result is HTML, so it must go through fromHtml.
        text = text.replace(" ", "<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        text = text.replace("你可能感兴趣的文章:", "");
        text = text.replace("本站为你推荐的文章:", "");
        // Only ASCII parentheses are removed; the text between them stays.
        text = text.replace("(", "");
        text = text.replace(")", "");
        text = text.replace("www.lz13.cn", "");
        return text;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d8:
                Intent intent = new Intent();
                intent.setClass(ContentActivity.this, CommentActivity.class);
                intent.putExtra("textHref", href);
                intent.putExtra("title", title);
                startActivity(intent);
                break;
            case R.id.d9:
                // Built once from the current text and reused by both share and save; later text
                // changes never reach it.
                if (screenshot == null) {
                    screenshot = ImageSaver.createScreenshot(this, "", contentText.getText().toString());
                }
                new ShareDialog(this, title, findViewById(R.id.d3), screenshot);
                break;
            case R.id.da:
                if (screenshot == null) {
                    screenshot = ImageSaver.createScreenshot(this, "",
                            contentText.getText().toString());
                }
                int success = ImageSaver.saveScreenshot(this, screenshot, title);
                // Any other result code shows no message.
                if (success == ImageSaver.RESULT_SAVED) {
                    new MessageDialog(this, getString(R.string.bi)).show();
                } else if (success == ImageSaver.RESULT_PATH_SAVED) {
                    new MessageDialog(this, getString(R.string.bj)
                            + ImageSaver.savedPath).show();
                } else if (success == ImageSaver.RESULT_ERROR) {
                    new MessageDialog(this, getString(R.string.bh))
                            .show();
                }
                break;
            case R.id.d_:
                progressDialog = DialogUtils.createProgressDialog(this);
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                // The device id serves as the user key for collected articles.
                final String deviceId = telephonyManager.getDeviceId();
                BmobQuery bmobQuery = new BmobQuery();
                // Newest update first; the query matches only this device's record for this
                // article.
                bmobQuery.order("-updatedAt");
                bmobQuery.addWhereEqualTo("collectUserId", deviceId);
                bmobQuery.addWhereEqualTo("collectId", href);
                bmobQuery.findObjects(this, new CollectQueryCallback(this, deviceId));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The saved file is deleted only if a screenshot was made here. savedPath is static, so it
        // holds whichever path was stored last.
        if (screenshot != null) {
            screenshot.recycle();
            if (!TextUtils.isEmpty(ImageSaver.savedPath)) {
                new File(ImageSaver.savedPath).delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when no dispatcher is registered.
        if (ActivityResultDispatcher.current != null) {
            ActivityResultDispatcher.current.dispatch(requestCode, resultCode, data);
        }
    }
}
