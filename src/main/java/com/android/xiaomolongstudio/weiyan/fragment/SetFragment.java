/*
 * Shows the settings screen built from an XML preference resource and routes each preference
 * click, by key, to a login/logout toggle, sub-activities opened with a slide transition, a theme
 * picker, feedback, store rating, sharing, an update check, help and about pages. The fragment
 * registers with the default EventBus in onViewCreated and unregisters in onDestroy, redrawing the
 * user-center title when an UPDATE_HEADER_IMAGE event arrives. A theme change stores the chosen
 * grid position as a preference, posts CHANGE_THEME and finishes the host activity. The share
 * bitmap is built on the first recommend click, reused afterwards, then recycled with its saved
 * file deleted on destroy.
 */
package com.android.xiaomolongstudio.weiyan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.bmob.v3.BmobUser;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.adapter.ColorsListAdapter;
import com.android.xiaomolongstudio.weiyan.model.UserTable;
import com.android.xiaomolongstudio.weiyan.ui.set.AboutUsActivity;
import com.android.xiaomolongstudio.weiyan.ui.set.HelpActivity;
import com.android.xiaomolongstudio.weiyan.ui.set.MyCollectActivity;
import com.android.xiaomolongstudio.weiyan.ui.set.MyFontActivity;
import com.android.xiaomolongstudio.weiyan.util.AppConfig;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.util.LoginUtil;
import com.android.xiaomolongstudio.weiyan.util.PreferenceUtils;
import com.android.xiaomolongstudio.weiyan.util.ReadUtil;
import com.android.xiaomolongstudio.weiyan.util.SharePopupWindow;
import com.android.xiaomolongstudio.weiyan.util.ShareUtil;
import com.android.xiaomolongstudio.weiyan.util.StringToPhotoUtil;
import com.android.xiaomolongstudio.weiyan.util.ThemeUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 设置
 */
public class SetFragment extends PreferenceFragment {
	/**
	 * Null until onViewCreated; the click handlers and initUserCenter read it, so they depend on
	 * that call having run.
	 */
	Activity mActivity;
	// 用户中心
	Preference mUserCenter;
	// 阅读量
	Preference reading_total;
	/**
	 * Cached share image: null until the first recommend click, then reused for every later share
	 * while this fragment lives.
	 */
	private Bitmap mGetSaveBitmap = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.set_preferences);
		mUserCenter = findPreference(getString(R.string.user_center_key));
		reading_total = findPreference(getString(R.string.reading_total_key));
		// The count is read once at creation, so the title does not change while the fragment
		// stays alive.
		int nowReadingTotal = ReadUtil.getReadedTotal();
		reading_total.setTitle("阅读量："+nowReadingTotal);
		if (getArguments() != null) {

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_set, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		EventBus.getDefault().register(this);
		// Click handling and initUserCenter read mActivity, so it must be set before initUserCenter
		// runs.
		mActivity = getActivity();
		initUserCenter();
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// Clicks that arrive before the fragment is resumed, or with no preference, skip every key
		// check and get only the default handling.
		if (!isResumed() || preference == null)
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		final String key = preference.getKey();
		// Each key test is a separate if rather than else-if; because the keys differ, at most one
		// branch runs per click, and every path ends in the super call.
		if (TextUtils.equals(key, getString(R.string.user_center_key))) {
			UserTable bmobUser = BmobUser
					.getCurrentUser(getActivity(), UserTable.class);
			Log.d("wxl", "bmobUser=" + bmobUser);
			// A current Bmob user means someone is logged in, so the same entry logs out;
			// otherwise it starts the login flow.
			if (bmobUser != null) {
				LoginUtil.logOut(getActivity());
			} else {
				LoginUtil.qqLogin(getActivity());
			}
		}
		if (TextUtils.equals(key, getString(R.string.my_collect_key))) {
			startActivity(new Intent(mActivity, MyCollectActivity.class));
			mActivity.overridePendingTransition(R.anim.enter_right_to_left,
					R.anim.exit);
		}
		if (TextUtils.equals(key, getString(R.string.change_theme_key))) {
			showThemeChooseDialog();
		}

		if (TextUtils.equals(key, getString(R.string.my_font_key))) {
			startActivity(new Intent(mActivity, MyFontActivity.class));
			mActivity.overridePendingTransition(R.anim.enter_right_to_left,
					R.anim.exit);
		}
		if (TextUtils.equals(key, getString(R.string.feedback_key))) {
			FeedbackAgent agent = new FeedbackAgent(mActivity);
			agent.startFeedbackActivity();
		}
		if (TextUtils.equals(key, getString(R.string.good_comment_key))) {
			// startActivity throws when no installed app handles a market: URI; the catch shows a
			// dialog instead of crashing.
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri
						.parse("market://details?id=com.android.xiaomolongstudio.weiyan"));
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.enter_right_to_left,
						R.anim.exit);
			} catch (Exception e) {
				AppUtil.createCustomDialog(mActivity, "未找到安卓市场");
			}
		}
		if (TextUtils.equals(key, getString(R.string.recommend_key))) {
			if (mGetSaveBitmap == null) {
				// The app_share_content string is used as a format pattern and given the read
				// count, and that count is frozen into the first bitmap built.
				String shareContent = String.format(
						"#微言# "+getResources().getString(R.string.app_share_content),
						ReadUtil.getReadedTotal());
				mGetSaveBitmap = StringToPhotoUtil.getSaveBitmap(mActivity, "",
						shareContent);
			}

			new SharePopupWindow(mActivity, "推荐好友", mActivity.findViewById(R.id.set_layout),mGetSaveBitmap);
		}
		if (TextUtils.equals(key, getString(R.string.update_key))) {
			// Auto popup is turned off so the listener below decides what to show for each status,
			// including a toast when no update exists.
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					// 0: 有更新, 1: 无更新, 2: 无wifi, 3: 超时
					switch (updateStatus) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(mActivity, updateInfo);
						break;
					case 1:
						new CustomToast(mActivity, "当前已是最新版本").show();
						break;
					case 2:
						new CustomToast(mActivity, "温馨提示，当前无wifi连接， 只在wifi下更新").show();
						break;
					case 3:
						new CustomToast(mActivity, "网络不给力").show();
						break;
					}
				}
			});
			UmengUpdateAgent.update(mActivity);
		}
		if (TextUtils.equals(key, getString(R.string.help_key))) {
			startActivity(new Intent(mActivity, HelpActivity.class));
			mActivity.overridePendingTransition(R.anim.enter_right_to_left,
					R.anim.exit);
		}
		if (TextUtils.equals(key, getString(R.string.about_us_key))) {
			startActivity(new Intent(mActivity, AboutUsActivity.class));
			mActivity.overridePendingTransition(R.anim.enter_right_to_left,
					R.anim.exit);
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	private void showThemeChooseDialog() {
		// 切换主题
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.ChangeThemeDialog);
		builder.setTitle("更换主题");
		// Array order matters: an item's position is used as the theme's int value, compared with
		// the current theme, stored as a preference and mapped back through mapValueToTheme.
		Integer[] res = { R.drawable.red_round, R.drawable.brown_round,
				R.drawable.blue_round, R.drawable.blue_grey_round,
				R.drawable.yellow_round, R.drawable.deep_purple_round,
				R.drawable.pink_round, R.drawable.green_round,
				R.drawable.deep_orange_round, R.drawable.black_round,
				R.drawable.cyan_round, R.drawable.amber_round };
		List<Integer> list = Arrays.asList(res);
		ColorsListAdapter adapter = new ColorsListAdapter(getActivity(), list);
		// 设置主题
		adapter.setCheckItem(ThemeUtils.getCurrentTheme(getActivity())
				.getIntValue());
		GridView gridView = (GridView) View.inflate(getActivity(),
				R.layout.colors_panel_layout, null);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridView.setAdapter(adapter);
		builder.setView(gridView);
		// show() returns the dialog so the item click listener can dismiss it.
		final AlertDialog dialog = builder.show();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				int value = ThemeUtils.getCurrentTheme(getActivity())
						.getIntValue();
				// Picking the theme already in use only closes the dialog; nothing is saved and
				// the activity is not finished.
				if (value != position) {

					PreferenceUtils.setPreferenceInt(mActivity,
							getString(R.string.change_theme_key), position);
					changeTheme(ThemeUtils.Theme.mapValueToTheme(position));
				}
			}
		});
	}

	private void changeTheme(ThemeUtils.Theme theme) {
		// When the fragment is detached nothing is posted or finished, although the caller has
		// already saved the new position.
		if (getActivity() != null) {
			EventBus.getDefault().post(AppConfig.MainEvent.CHANGE_THEME);
			getActivity().finish();
		}
	}

	/**
	 * EventBus calls this on the main thread for each posted MainEvent; only UPDATE_HEADER_IMAGE
	 * is handled, so the CHANGE_THEME this fragment posts itself falls through to default.
	 */
	public void onEventMainThread(AppConfig.MainEvent event) {
		switch (event) {
		case UPDATE_HEADER_IMAGE:
			initUserCenter();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化用户中心的标题
	 */
	private void initUserCenter() {
		String userName = PreferenceUtils.getPreferenceString(mActivity,
				AppConfig.USER_NAME, "");

		// An empty stored name, including the "" default when none is saved, is treated as logged
		// out.
		if (TextUtils.isEmpty(userName)) {
			mUserCenter.setTitle("未登录");
		} else {
			// The name is inserted into the HTML as it stands, followed by a red 注销 suffix, so any
			// markup in the name is rendered too.
			mUserCenter.setTitle(Html.fromHtml(userName
					+ "—<font color=#F44336>注销</font>"));
		}
	}

	@Override
	public void onDestroy() {
		// Unregistering first stops events from reaching a fragment that is being torn down.
		EventBus.getDefault().unregister(this);
		if (mGetSaveBitmap != null) {
			mGetSaveBitmap.recycle();
			// The file path is a static field on StringToPhotoUtil; it is deleted only when this
			// fragment built a bitmap.
			if (!TextUtils.isEmpty(StringToPhotoUtil.savePhotoPath)) {
				File file = new File(StringToPhotoUtil.savePhotoPath);
				file.delete();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result is forwarded to ShareUtil.mTencent when it is set; otherwise the
		// result is dropped, and super is never called.
		if (ShareUtil.mTencent != null)
			ShareUtil.mTencent.onActivityResult(requestCode, resultCode, data);
	}
}
