/*
 * Static helpers shared by the screens: the fixed category list, text size from the stored font
 * setting, prompt and progress dialogs, the telephony device id, and month labels for list rows.
 * The category and month data come from two constant tables.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.android.xiaomolongstudio.weiyan.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:APP常用工具
 */
public class AppUtil {

    /**
     * Each row holds a title, a path relative to the article site and a page count as a string.
     * getCategories copies the rows in this order, which is also the order of the tabs.
     */
    private static final String[][] CATEGORIES = {
            {"青春励志", "lizhi/qingchunlizhi", "10"},
            {"人生感悟", "rensheng/renshengganwu", "10"},
            {"爱情文章", "aiqing/aiqingwenzhang", "10"},
            {"亲情文章", "qinqing/qinqingwenzhang", "10"},
            {"友情文章", "youqing/youqingwenzhang", "10"},
            {"哲理故事", "zheli/zheligushi", "10"}};

    /**
     * The month number is the index plus one, so the table must stay in calendar order.
     */
    private static final String[] MONTHS = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct",
            "Nov", "Dec"};

    /**
     * 一言一行的分类，每项含title、url(相对文章站点的地址)和allPage(可随机的页数)
     */
    public static List<Map<String, String>> getCategories() {
        // New list and maps on every call, so a caller may change them without touching the table.
        List<Map<String, String>> list = new ArrayList<>();
        for (String[] category : CATEGORIES) {
            Map<String, String> map = new HashMap<>();
            map.put("title", category[0]);
            map.put("url", category[1]);
            map.put("allPage", category[2]);
            list.add(map);
        }
        return list;
    }

    /**
     * 按设置的字体大小显示文字
     */
    public static void setFontSize(Context context, TextView textView) {
        String size = PreferenceUtils.getPreferenceString(context, AppConfig.FONT_SIZE_KEY, AppConfig.DEFAULT_SIZE);
        // Any stored value other than the three named sizes leaves 16sp; LARGE_SIZE, for example,
        // gives 20sp.
        float sp = 16;
        if (AppConfig.MIDDLE_SIZE.equals(size)) {
            sp = 18;
        } else if (AppConfig.LARGE_SIZE.equals(size)) {
            sp = 20;
        } else if (AppConfig.SUPER_LARGE.equals(size)) {
            sp = 22;
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 提示框
     */
    public static void createCustomDialog(Activity activity, String message) {
        // Titled prompt with a single confirm button that only dismisses it.
        new CustomDialog.Builder(activity).setTitle("提示").setMessage(message)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public static ProgressDialog createProgressDialog(Activity activity) {
        // Indeterminate and cancelable, with no title; the caller keeps the returned dialog to
        // dismiss it.
        return ProgressDialog.show(activity, null, "请稍候…", true, true);
    }

    /**
     * 设备号，收藏与反馈以它区分用户
     */
    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * 文章列表的月份：英文缩写或数字转为"X月"
     */
    public static String getMonth(String month) {
        // Null and "" both give "".
        if (TextUtils.isEmpty(month)) {
            return "";
        }
        // Matching is by prefix, so "Mar" and "March" both give "3月".
        for (int i = 0; i < MONTHS.length; i++) {
            if (month.startsWith(MONTHS[i])) {
                return (i + 1) + "月";
            }
        }
        // A digit string is parsed, so "03" gives "3月", and a digit string too large for an int
        // makes parseInt throw. Other text, such as "3月", is returned unchanged.
        return TextUtils.isDigitsOnly(month) ? Integer.parseInt(month) + "月" : month;
    }
}
