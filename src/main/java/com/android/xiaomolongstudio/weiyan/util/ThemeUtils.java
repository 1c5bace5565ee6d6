/*
 * Maps stored theme numbers to style resources. getCurrentTheme reads the number from preferences,
 * mapValueToTheme turns it into a Theme, and changeTheme applies that Theme's style to an
 * activity.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.content.Context;

import com.android.xiaomolongstudio.weiyan.R;

/**
 * 描述:主题工具类。主题以选择面板中的位置保存，Theme的顺序与面板颜色的顺序一致。
 */
public class ThemeUtils {

    public enum Theme {
        RED(0, R.style.RedTheme), BROWN(1, R.style.BrownTheme), BLUE(2, R.style.BlueTheme),
        BLUE_GREY(3, R.style.BlueGreyTheme), YELLOW(4, R.style.YellowTheme),
        DEEP_PURPLE(5, R.style.DeepPurpleTheme), PINK(6, R.style.PinkTheme), GREEN(7, R.style.GreenTheme),
        DEEP_ORANGE(8, R.style.DeepOrangeTheme), BLACK(9, R.style.BlackTheme), CYAN(10, R.style.CyanTheme),
        AMBER(11, R.style.AmberTheme);

        /**
         * The number stored in preferences; it matches the constant's position, from 0 for RED to
         * 11 for AMBER.
         */
        private final int intValue;
        private final int styleRes;

        Theme(int intValue, int styleRes) {
            this.intValue = intValue;
            this.styleRes = styleRes;
        }

        public int getIntValue() {
            return intValue;
        }

        /**
         * Searches the constants by stored number; any value outside 0 to 11 falls back to BLUE.
         */
        public static Theme mapValueToTheme(int value) {
            for (Theme theme : values()) {
                if (theme.intValue == value) {
                    return theme;
                }
            }
            return BLUE;
        }
    }

    /**
     * 当前主题，未设置时为蓝色
     */
    public static Theme getCurrentTheme(Context context) {
        // The preference key is the string resource R.string.af; the default is BLUE's value, 2.
        int value = PreferenceUtils.getPreferenceInt(context, context.getString(R.string.af), Theme.BLUE.getIntValue());
        return Theme.mapValueToTheme(value);
    }

    /**
     * 须在setContentView之前调用
     */
    public static void changeTheme(Activity activity, Theme theme) {
        activity.setTheme(theme.styleRes);
    }
}
