/*
 * Shows one article fetched from the link passed in the Intent and lets the user comment on it,
 * share it, save it as an image or add it to their favourites. onCreate reads the extras and
 * starts DataRequest, whose success callback hands the page to setData to extract, clean and
 * display the paragraph text and then reveal the action menu. Share and Save reuse one cached
 * bitmap built from the displayed text. The favourite button first queries Bmob by device id and
 * link, and saves a new record only when none exists.
 */
package com.android.xiaomolongstudio.weiyan.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.SaveListener;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.comment.CommentActivity;
import com.android.xiaomolongstudio.weiyan.model.MyCollectTable;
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
import java.util.List;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Turns off, for the whole class, the lint check on locale-dependent string formatting.
 */
@SuppressLint("DefaultLocale")
public class ContentActivity extends BaseActivity implements View.OnClickListener {

	private String titleStr;
	private String href;
	private Document document;
	private TextView content;
	private ProgressDialog progressDialog;
	private PullToRefreshView mPullToRefreshView;
	private ScrollView mScrollView;
	private FloatingActionsMenu mFloatingActionsMenu;
	/**
	 * Intent extras kept only to fill a favourite record; summary becomes its content field.
	 */
	private String day_item, month_item, summary;
	/**
	 * Built by the first Share or Save tap from the displayed text, reused afterwards and recycled
	 * in onDestroy.
	 */
	private Bitmap mGetSaveBitmap = null;
	/**
	 * True when the last share/save tap was Save; Share sets it back to false.
	 */
	boolean isSave = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
		initView();
		new AdUtil().initAd(this);
	}

	private void initView() {
		content = (TextView) findViewById(R.id.content);
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		mFloatingActionsMenu = (FloatingActionsMenu) findViewById(R.id.right_labels);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.mPullToRefreshView);
		// The spinner runs until setData or onFailure stops it.
		mPullToRefreshView.setRefreshing(true);
		findViewById(R.id.btnComment).setOnClickListener(this);
		findViewById(R.id.btnShare).setOnClickListener(this);
		findViewById(R.id.btnSave).setOnClickListener(this);
		findViewById(R.id.btnCollect).setOnClickListener(this);

		if (getIntent() != null) {
			titleStr = getIntent().getStringExtra("title");
			href = getIntent().getStringExtra("href");
			day_item = getIntent().getStringExtra("day_item");
			month_item = getIntent().getStringExtra("month_item");
			summary = getIntent().getStringExtra("summary");
		}
		initToolbar(titleStr);
		// Must run after the extras are read, since the request uses href.
		DataRequest();
	}

	private void DataRequest() {

		AsyncHttpClient client = new AsyncHttpClient();

		client.get(href, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] data) {
				try {
					// The body is always decoded as UTF-8; Java guarantees that charset, so the
					// catch only satisfies the checked exception.
					String doc = new String(data, "UTF-8");

					setData(doc);

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					new CustomToast(ContentActivity.this, "网络不给力").show();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {

				new CustomToast(ContentActivity.this, "网络不给力").show();
				// Pull-to-refresh is disabled as well, so a failed load is not retried by pulling.
				mPullToRefreshView.setRefreshing(false);
				mPullToRefreshView.setEnabled(false);

			}
		});

	}

	public void setData(String doc) {

		mPullToRefreshView.setRefreshing(false);
		mPullToRefreshView.setEnabled(false);
		mScrollView.setVisibility(View.VISIBLE);

		document = Jsoup.parse(doc);

		// Only <p> elements are used; Elements.text() joins their text with single spaces, which
		// myStrReplace turns into paragraph breaks.
		Elements es_content = document.getElementsByTag("p");

		String contentStr = es_content.text();

		AppUtil.setFontSize(this, content);
		// Html.fromHtml turns the inserted <br/> and &nbsp; into line breaks and spaces.
		// toString() drops any styling spans.
		content.setText(Html.fromHtml(myStrReplace(contentStr))
				.toString());

		new InviteCommentUtil().startComment(this);

		// Shown once the text is set, because Share and Save cache the first bitmap they build
		// from it.
		mFloatingActionsMenu.setVisibility(View.VISIBLE);

		// Receives the character count of the text as displayed, after the replacements.
		ReadUtil.saveToFile(content.getText().length());
	}

	/**
	 * Replaces every space with two line breaks and six non-breaking spaces, then deletes two
	 * fixed captions, all round brackets and a fixed site name. Example: "A B(c)" becomes
	 * "A<br/><br/>" plus six &nbsp; and "Bc", shown as A, a blank line, then Bc indented by six
	 * spaces. Spaces inside one paragraph are split the same way.
	 */
	private String myStrReplace(String s) {
		return s.replace(" ", "<br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
				.replace("你可能感兴趣的文章:", "").replace("本站为你推荐的文章:", "")
				.replace("(", "").replace(")", "").replace("www.lz13.cn", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnComment:

			// The comment screen receives the link as textHref and the title.
			Intent intent = new Intent();
			intent.setClass(ContentActivity.this, CommentActivity.class);
			intent.putExtra("textHref", href);
			intent.putExtra("title", titleStr);
			startActivity(intent);

			break;

		case R.id.btnShare:
			isSave = false;
			// An empty title is passed, so the image holds only the article text.
			if (mGetSaveBitmap == null) {
				mGetSaveBitmap = StringToPhotoUtil.getSaveBitmap(this, "",
						content.getText().toString());
			}
			new SharePopupWindow(this, titleStr, findViewById(R.id.content_layout),
					mGetSaveBitmap);

			break;
		case R.id.btnSave:
			if (mGetSaveBitmap == null) {
				mGetSaveBitmap = StringToPhotoUtil.getSaveBitmap(this, "",
						content.getText().toString());
			}

			isSave = true;
			// Each result constant gets its own toast; on success the static savePhotoPath is
			// appended.
			int saveBack = StringToPhotoUtil.saveToSdCard(this, mGetSaveBitmap,
					titleStr);
			if (saveBack == StringToPhotoUtil.SAVE_FAIL) {
				new CustomToast(this, getString(R.string.save_fail)).show();
			} else if (saveBack == StringToPhotoUtil.SAVE_SUCCESS) {
				new CustomToast(this, getString(R.string.save_success)
						+ StringToPhotoUtil.savePhotoPath).show();
			} else if (saveBack == StringToPhotoUtil.SAVE_EXIST) {
				new CustomToast(this, getString(R.string.save_exist)).show();
			}
			break;
		case R.id.btnCollect:
			// Dismissed in both Bmob callbacks, only if still showing, before they act.
			progressDialog = AppUtil.createProgressDialog(this);
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id serves as the user key for favourites.
			final String imei = mTelephonyMgr.getDeviceId();

			BmobQuery<MyCollectTable> query = new BmobQuery<MyCollectTable>();
			query.order("-updatedAt");

			// Both conditions must match, so the duplicate check is per device and per article.
			query.addWhereEqualTo("collectUserId", imei);
			query.addWhereEqualTo("collectId", href);

			query.findObjects(ContentActivity.this,
					new FindListener<MyCollectTable>() {

						@Override
						public void onSuccess(List<MyCollectTable> object) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							// Any match only shows a dialog; otherwise a new record is built from
							// the extras and the link, then saved.
							if (object.size() > 0) {
								AppUtil.createCustomDialog(ContentActivity.this,
										"已经收藏");
							} else {

								final MyCollectTable myCollectTable = new MyCollectTable();
								myCollectTable.setCollectUserId(imei);
								myCollectTable.setCollectId(href);
								myCollectTable.setWeiyan_content(summary);
								myCollectTable.setWeiyan_day_item(day_item);
								myCollectTable.setWeiyan_href(href);
								myCollectTable.setWeiyan_month_item(month_item);
								myCollectTable.setWeiyan_title(titleStr);

								myCollectTable.save(ContentActivity.this,
										new SaveListener() {

											@Override
											public void onSuccess() {
												new CustomToast(
														ContentActivity.this,
														"收藏成功").show();
											}

											@Override
											public void onFailure(int code,
													String msg) {
												new CustomToast(
														ContentActivity.this,
														"收藏失败").show();
											}
										});
							}
						}

						@Override
						public void onError(int code, String msg) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							new CustomToast(ContentActivity.this, "网络不给力")
									.show();
						}
					});

			break;

		default:
			break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// savePhotoPath is a static field of StringToPhotoUtil. It is deleted only when this
		// screen built a bitmap and the last tap was not Save, and then it removes whatever file
		// was last written there.
		if (mGetSaveBitmap != null) {
			// Frees the bitmap's pixel memory; it is not used after this.
			mGetSaveBitmap.recycle();
			if (!isSave && !TextUtils.isEmpty(StringToPhotoUtil.savePhotoPath)) {
				File file = new File(StringToPhotoUtil.savePhotoPath);
				file.delete();
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes activity results to the shared ShareUtil.mTencent object, when set, so a share
		// flow using it can get its result.
		if (ShareUtil.mTencent != null) {
			ShareUtil.mTencent.onActivityResult(requestCode, resultCode, data);
		}
	}
}
