/*
 * Shows or hides a banner ad block in the given activity, based on a stored "hasAd" flag. initAd
 * looks up the block, the ad slot and the close button in the activity's current layout, so it
 * must be called after a layout with those ids has been set. When the flag is "0", the whole block
 * is hidden and no AdView is created. Otherwise a Baidu AdView is added to the slot, and the close
 * button hides the block.
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.xiaomolongstudio.weiyan.R;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * 广告工具类
 */

public class AdUtil {

    private RelativeLayout adViewLayout;
    private AdView adView;
    private ImageView close;
    /**
     * Placement id passed to the AdView constructor.
     */
    private String adPlaceID = "YOUR_AD_PLACE_ID";

    private RelativeLayout adLayout;

    /**
     * 初始化广告
     *
     * @param activity
     */
    public  void  initAd(final Activity activity) {
        adLayout=(RelativeLayout)activity.findViewById(R.id.adLayout);
        adViewLayout = (RelativeLayout)activity.findViewById(R.id.adViewLayout);
        close = (ImageView)activity.findViewById(R.id.close);
        /**
         * hasAd为"0"时隐藏广告,否则添加广告
         */
        String hasAd = PreferenceUtils.getPreferenceString(activity,"hasAd","1");
        Log.d("wxl", "hasAd="+hasAd);
        if(TextUtils.equals(hasAd,"0")){
            adLayout.setVisibility(View.GONE);
        }else{
            adView = new AdView(activity, adPlaceID);
            adView.setListener(new AdViewListener() {
                @Override
                public void onAdSwitch() {
                    Log.w("wxl", "onAdSwitch");
                }

                @Override
                public void onAdShow(JSONObject info) {
                    Log.w("wxl", "onAdShow " + info.toString());
                    // The close button is made visible here, once an ad is actually displayed.
                    close.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdReady(AdView adView) {
                    Log.w("", "onAdReady " + adView);
                }

                @Override
                public void onAdFailed(String reason) {
                    Log.w("wxl", "onAdFailed " + reason);
                }

                @Override
                public void onAdClick(JSONObject info) {
                    Log.w("wxl", "onAdClick " + info.toString());
                }
            });
            adViewLayout.addView(adView);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the whole ad block, not just the AdView; the AdView stays attached to
                    // its slot.
                    adLayout.setVisibility(View.GONE);

                }
            });
        }
    }
}
