/*
 * A TextView that applies the font face MyFontActivity saves under "myFont" in the "MyFont"
 * preferences. All three constructors run the same lookup after calling super. The first loaded
 * Typeface is cached in the static FONT_NAME and reused by every later instance. So a font chosen
 * later only takes effect once the process starts again with the field null, which matches the
 * "next launch" message in MyFontActivity.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontTextView extends TextView{

	/**
	 * Shared by all instances; it is null until the first view with a non-empty font setting loads
	 * it.
	 */
	public  static Typeface FONT_NAME;

	public FontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		//读取配置文件中的字体设置
		SharedPreferences sharedPreferences = context.getSharedPreferences("MyFont",Context.MODE_PRIVATE);
		String  font = sharedPreferences.getString("myFont","");
		// An empty string, which is also the default when nothing is stored, keeps the system
		// typeface.
		if (!"".equals(font)) {
			if (FONT_NAME == null) {
				// The asset is loaded only while the cache is empty; later views reuse it even if
				// the stored path has since changed.
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), font);
			}
			setTypeface(FONT_NAME);
		}
	}

	public FontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//读取配置文件中的字体设置
		SharedPreferences sharedPreferences = context.getSharedPreferences("MyFont",Context.MODE_PRIVATE);
		String  font = sharedPreferences.getString("myFont","");
		if (!"".equals(font)) {
			if (FONT_NAME == null) {
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), font);
			}
			setTypeface(FONT_NAME);
		}
	}

	public FontTextView(Context context) {
		super(context);
		//读取配置文件中的字体设置
		SharedPreferences sharedPreferences = context.getSharedPreferences("MyFont",Context.MODE_PRIVATE);
		String  font = sharedPreferences.getString("myFont","");
		if (!"".equals(font)) {
			if (FONT_NAME == null) {
				FONT_NAME = Typeface.createFromAsset(context.getAssets(), font);
			}
			setTypeface(FONT_NAME);
		}
	}
	

}
