/*
 * Shows one article. initViews reads the title, link and date extras from the launching intent,
 * then loadContent starts a fetch with a ContentCallback bound to this activity. showContent
 * parses a page's HTML, keeps only the paragraph text, reformats it and displays it, then records
 * its length. The floating buttons each do one job: open comments, share, save, or run a
 * favourites query. Share and save draw the text into one bitmap, which is built on first use and
 * then reused by both. onDestroy releases that bitmap.
 */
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
import com.android.xiaomolongstudio.weiyan.data.DataManager;
import com.android.xiaomolongstudio.weiyan.event.ArticleRecord;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.util.InviteCommentUtil;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;
import com.android.xiaomolongstudio.weiyan.util.SharePopupWindow;
import com.android.xiaomolongstudio.weiyan.util.ShareUtil;
import com.android.xiaomolongstudio.weiyan.util.StringToPhotoUtil;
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
    /**
     * Built lazily from the displayed text by whichever of share or save runs first; null means it
     * has not been drawn yet.
     */
    private Bitmap screenshot = null;
    /**
     * Set as soon as the save button is pressed, even if the save fails; onDestroy then keeps the
     * file on disk.
     */
    boolean isSave = false;
    /**
     * Created when the favourites query starts.
     */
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

        // The spinner is turned on before any content is requested; setRefreshing posts the change
        // to the layout's message queue instead of running it inline.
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
        findViewById(R.id.da).setOnClickListener(this);
        // href must be among the extras, since loadContent calls replace on it and would throw on
        // null.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            href = getIntent().getStringExtra("href");
            dayItem = getIntent().getStringExtra("day_item");
            monthItem = getIntent().getStringExtra("month_item");
            summary = getIntent().getStringExtra("summary");
        }
        initToolbar(title);
        loadContent();
    }

    private void setRefreshing(final boolean refreshing) {
        refreshLayout.post(new RefreshTask(this, refreshing));
    }

    private void loadContent() {
        // Only the path after the site prefix is passed to the fetcher; the same href is still
        // sent unchanged to the comment screen and the favourites query.
        load(PageFetcher.fetch(href.replace("http://www.lz13.cn/", "")), new ContentCallback(this));
    }

    /**
     * 内容展示
     */
    public void showContent(String content) {
        scrollView.setVisibility(View.VISIBLE);
        doc = Jsoup.parse(content);
        // Elements.text() joins the text of every paragraph with single spaces, so paragraph
        // breaks survive here only as spaces.
        String text = doc.getElementsByTag("p").text();
        // The font size is applied before the text is set.
        AppUtil.setFontSize(ContentActivity.this, contentText);
        // fromHtml turns each <br/> into a newline and each &nbsp; into a no-break space; toString
        // drops any styling.
        contentText.setText(Html.fromHtml(cleanText(text)).toString());
        new InviteCommentUtil().startComment(this);
        actionsMenu.setVisibility(View.VISIBLE);

        // Counts characters after HTML decoding, so the inserted newlines and no-break spaces are
        // included in the saved count.
        int length = contentText.getText().length();
        // 字数统计
        ReadUtil.saveToFile(length);
        DataManager.getInstance().post(new ArticleRecord());
    }

    /**
     * Every space becomes a paragraph break followed by six no-break spaces, including spaces
     * inside a paragraph: "ab cd" becomes "ab<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;cd".
     * Spaces are replaced first. Later removals of the two heading phrases, each ASCII parenthesis
     * and the site name leave the inserted breaks in place.
     */
    private String cleanText(String text) {
        text = text.replace(" ", "<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
        text = text.replace("你可能感兴趣的文章:", "");
        text = text.replace("本站为你推荐的文章:", "");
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
                // The bitmap is drawn once with an empty first argument and reused on later taps
                // and by the save button.
                if (screenshot == null) {
                    screenshot = StringToPhotoUtil.getSaveBitmap(this, "", contentText.getText().toString());
                }
                new SharePopupWindow(this, title, findViewById(R.id.d3), screenshot);
                break;
            case R.id.da:
                if (screenshot == null) {
                    screenshot = StringToPhotoUtil.getSaveBitmap(this, "",
                            contentText.getText().toString());
                }
                isSave = true;
                // Only the three known result codes show a toast; any other value shows nothing.
                int success = StringToPhotoUtil.saveToSdCard(this, screenshot, title);
                if (success == StringToPhotoUtil.SAVE_FAIL) {
                    new CustomToast(this, getString(R.string.bi)).show();
                } else if (success == StringToPhotoUtil.SAVE_SUCCESS) {
                    new CustomToast(this, getString(R.string.bj)
                            + StringToPhotoUtil.savePhotoPath).show();
                } else if (success == StringToPhotoUtil.SAVE_EXIST) {
                    new CustomToast(this, getString(R.string.bh))
                            .show();
                }
                break;
            // Looks for favourites matching this device's id and this article's href, newest
            // updatedAt first, and passes the device id on to the callback.
            case R.id.d_:
                progressDialog = AppUtil.createProgressDialog(this);
                TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                final String deviceId = telephonyManager.getDeviceId();
                BmobQuery bmobQuery = new BmobQuery();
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
        // The saved file is deleted only if a screenshot was made here and the user did not save it.
        // savePhotoPath is static, so it holds whichever path was stored last.
        if (screenshot != null) {
            screenshot.recycle();
            if (!isSave && !TextUtils.isEmpty(StringToPhotoUtil.savePhotoPath)) {
                new File(StringToPhotoUtil.savePhotoPath).delete();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when sharing never created the Tencent instance.
        if (ShareUtil.mTencent != null) {
            ShareUtil.mTencent.onActivityResult(requestCode, resultCode, data);
        }
    }
}
