/*
 * Shows one daily text fetched from the link in the Intent, with Comment, Share and Save actions.
 * onCreate reads href and title, binds the views and starts DataRequest, whose success callback
 * passes the page to setData; setData renders the HTML of the elements with class entry and then
 * reveals the action menu. Share and Save reuse one bitmap built from the title and displayed
 * text, and isSave, set only by Save and never cleared, decides in onDestroy whether the written
 * image file is kept.
 */
package com.android.xiaomolongstudio.weiyan.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.util.AdUtil;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.util.InviteCommentUtil;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;
import com.android.xiaomolongstudio.weiyan.util.SharePopupWindow;
import com.android.xiaomolongstudio.weiyan.util.ShareUtil;
import com.android.xiaomolongstudio.weiyan.util.StringToPhotoUtil;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.yalantis.phoenix.PullToRefreshView;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DayTextDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private String mHref, mTitle;
	private TextView text_detail;
	private FloatingActionsMenu mFloatingActionsMenu;
	private PullToRefreshView mPullToRefreshView;
	private Bitmap mGetSaveBitmap = null;
	boolean isSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_day_text_detail);

		// Read before initToolbar and DataRequest, which both use them.
		mHref = getIntent().getStringExtra("href");
		mTitle = getIntent().getStringExtra("title");

		initToolbar(mTitle);

		initView();
		DataRequest();
		new AdUtil().initAd(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnComment:
			Intent intent = new Intent();
			intent.setClass(this, CommentActivity.class);
			intent.putExtra("textHref", mHref);
			intent.putExtra("title", mTitle);
			startActivity(intent);
			break;
		// Unlike in ContentActivity, Share leaves isSave as it is, so after one Save it stays
		// true.
		case R.id.btnShare:
			// The title is passed too, so the image carries both the title and the text.
			if (mGetSaveBitmap == null) {
				mGetSaveBitmap = StringToPhotoUtil.getSaveBitmap(this, mTitle,
						text_detail.getText().toString());
			}
			new SharePopupWindow(this, mTitle,
					findViewById(R.id.content_layout), mGetSaveBitmap);

			break;
		case R.id.btnSave:
			if (mGetSaveBitmap == null) {
				mGetSaveBitmap = StringToPhotoUtil.getSaveBitmap(this, mTitle,
						text_detail.getText().toString());
			}
			// Never cleared afterwards, so after one Save onDestroy keeps the file.
			isSave = true;
			int saveBack = StringToPhotoUtil.saveToSdCard(this, mGetSaveBitmap, mTitle);
			if (saveBack == StringToPhotoUtil.SAVE_FAIL) {
				new CustomToast(this, getString(R.string.save_fail)).show();
			} else if (saveBack == StringToPhotoUtil.SAVE_SUCCESS) {
				new CustomToast(this, getString(R.string.save_success)
						+ StringToPhotoUtil.savePhotoPath).show();
			} else if (saveBack == StringToPhotoUtil.SAVE_EXIST) {
				new CustomToast(this, getString(R.string.save_exist)).show();
			}
			break;

		default:
			break;
		}

	}

	private void initView() {
		text_detail = (TextView) findViewById(R.id.text_detail);
		mFloatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		// The spinner runs until setData or onFailure stops it.
		mPullToRefreshView.setRefreshing(true);

		findViewById(R.id.btnComment).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);

	}

	private void DataRequest() {
		AsyncHttpClient client = new AsyncHttpClient();

		client.get(mHref, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					// Always decoded as UTF-8; the encoding error cannot occur in Java, and its
					// catch only prints a stack trace.
					String doc = new String(data, "UTF-8");

					setData(doc);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				new CustomToast(DayTextDetailActivity.this, "网络不给力").show();
				mPullToRefreshView.setRefreshing(false);
				// Disabling pull-to-refresh means a failed load is not retried by pulling.
				mPullToRefreshView.setEnabled(false);

			}
		});

	}

	public void setData(String doc) {

		mPullToRefreshView.setRefreshing(false);
		mPullToRefreshView.setEnabled(false);
		Document document = Jsoup.parse(doc);
		// Only elements with class entry are kept.
		Elements es_text_detail = document.getElementsByClass("entry");

		AppUtil.setFontSize(this, text_detail);

		// The elements' HTML is rendered with its formatting spans kept, unlike ContentActivity,
		// which reduces it to plain text.
		text_detail.setText(Html.fromHtml(es_text_detail.toString()));

		// Shown after the text is set, since Share and Save cache the first bitmap built from it.
		mFloatingActionsMenu.setVisibility(View.VISIBLE);

		new InviteCommentUtil().startComment(this);

		// Receives the length of the rendered text.
		ReadUtil.saveToFile(text_detail.getText().length());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGetSaveBitmap != null) {
			// Frees the bitmap's pixel memory; it is not used after destruction.
			mGetSaveBitmap.recycle();
			// Unless the user saved it here, this deletes the file last written through the static
			// savePhotoPath, whichever screen wrote it.
			if (!isSave && !TextUtils.isEmpty(StringToPhotoUtil.savePhotoPath)) {
				File file = new File(StringToPhotoUtil.savePhotoPath);
				file.delete();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes results to the shared ShareUtil.mTencent object, when set, so a share flow using
		// it can receive them.
		if (ShareUtil.mTencent != null) {
			ShareUtil.mTencent.onActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added; returning true still lets the options menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// action_settings is reported as handled with no further work; any other item goes to the
		// base class.
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
