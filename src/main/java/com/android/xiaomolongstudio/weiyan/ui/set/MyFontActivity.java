/*
 * A settings screen where the user picks a text font face or a text size. Every option row sends
 * its clicks to onClick, which tells them apart by view id. A font face goes through a confirm
 * dialog in setMyFont, which saves the asset path under "myFont" in the "MyFont" preferences that
 * FontTextView reads. A size is saved at once through PreferenceUtils under
 * AppConfig.FONT_SIZE_KEY. onResume and onPause report the screen to MobclickAgent analytics.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.util.AppConfig;
import com.android.xiaomolongstudio.weiyan.util.CustomDialog;
import com.android.xiaomolongstudio.weiyan.util.CustomToast;
import com.android.xiaomolongstudio.weiyan.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;

public class MyFontActivity extends BaseActivity implements  View.OnClickListener {

	/**
	 * Anchor view for the Snackbar shown after a size change.
	 */
	LinearLayout rootLayout;

	TextView huakangwawati;

	TextView kaiti;

	TextView huawenkaiti;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_font);
		// initView has to run after setContentView, because it looks up views in R.layout.my_font
		// and findViewById finds nothing before the layout is set.
		initView();
	}


	/**
	 * 初始化视图
	 */
	private void initView() {
		initToolbar("字体设置");
		rootLayout=(LinearLayout)this.findViewById(R.id.rootLayout);
		huakangwawati = (TextView)findViewById(R.id.huakangwawati);
		kaiti = (TextView)findViewById(R.id.kaiti);
		huawenkaiti = (TextView)findViewById(R.id.huawenkaiti);

		// Each preview label is drawn in the face it offers; these asset paths must match the ones
		// onClick passes to setMyFont.
		huakangwawati.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/huakangwawati.ttf"));
		kaiti.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/kaiti.ttf"));
		huawenkaiti.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/huawenkaiti.ttf"));

		// Every row uses this activity as its click listener, so a new option needs both a
		// listener here and a case in onClick.
		findViewById(R.id.default_layout).setOnClickListener(this);

		findViewById(R.id.fangzhengjingleijianti_layout).setOnClickListener(this);

		findViewById(R.id.huakangwawati_layout).setOnClickListener(this);

		findViewById(R.id.kaiti_layout).setOnClickListener(this);

		findViewById(R.id.huawenkaiti_layout).setOnClickListener(this);

		findViewById(R.id.default_size_layout).setOnClickListener(this);

		findViewById(R.id.middle_size_layout).setOnClickListener(this);

		findViewById(R.id.large_size_layout).setOnClickListener(this);

		findViewById(R.id.super_large_size_layout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.default_layout:
				// An empty string means no custom font: FontTextView skips setTypeface when it
				// reads "".
				setMyFont("");
				break;
			case R.id.fangzhengjingleijianti_layout:
				setMyFont("fonts/fangzhengjingleijianti.ttf");
				break;
			case R.id.huakangwawati_layout:
				setMyFont("fonts/huakangwawati.ttf");
				break;

			case R.id.kaiti_layout:
				setMyFont("fonts/kaiti.ttf");
				break;
			case R.id.huawenkaiti_layout:
				setMyFont("fonts/huawenkaiti.ttf");
				break;

			case R.id.default_size_layout:
				// Unlike font faces, a size choice is saved without a confirm dialog, and the
				// Snackbar shows before the save.
				Snackbar.make(rootLayout,"设置成功，待下次进入应用方可全部生效", Snackbar.LENGTH_SHORT).show();
				PreferenceUtils.setPreferenceString(this,AppConfig.FONT_SIZE_KEY, AppConfig.DEFAULT_SIZE);
				break;

			case R.id.middle_size_layout:
				Snackbar.make(rootLayout,"设置成功，待下次进入应用方可全部生效", Snackbar.LENGTH_SHORT).show();
				PreferenceUtils.setPreferenceString(this,AppConfig.FONT_SIZE_KEY, AppConfig.MIDDLE_SIZE);
				break;

			case R.id.large_size_layout:
				Snackbar.make(rootLayout,"设置成功，待下次进入应用方可全部生效", Snackbar.LENGTH_SHORT).show();
				PreferenceUtils.setPreferenceString(this,AppConfig.FONT_SIZE_KEY, AppConfig.LARGE_SIZE);
				break;

			case R.id.super_large_size_layout:
				Snackbar.make(rootLayout,"设置成功，待下次进入应用方可全部生效", Snackbar.LENGTH_SHORT).show();
				PreferenceUtils.setPreferenceString(this,AppConfig.FONT_SIZE_KEY, AppConfig.SUPER_LARGE);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置字体
	 * @param myFont 字体资源路径，空字符串表示默认字体
	 */
	private void setMyFont(final String myFont){
		// Nothing is saved until the positive button is pressed; cancel only closes the dialog and
		// leaves the stored font unchanged.
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage("设置字体待下次进入应用方可全部生效，确定现在设置？");
		builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The file name "MyFont" and the key "myFont" must match what FontTextView reads,
				// or the choice is never applied.
				SharedPreferences sharedPreferences = getSharedPreferences("MyFont",Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
				editor.putString("myFont", myFont);
				// commit writes synchronously, so the value is stored before the success toast
				// appears.
				editor.commit();//提交修改
				dialog.dismiss();
				new CustomToast(MyFontActivity.this,"设置成功").show();
			}
		});

		builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * onResume and onPause must stay paired so MobclickAgent can time each visit to this screen.
	 */
	@Override  
    public void onResume() {  
        super.onResume();          
        MobclickAgent.onResume(this);
    }  

    @Override  
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPause(this);
    }
}
