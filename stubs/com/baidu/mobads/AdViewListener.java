/*
 * Stand-in for the Baidu ads SDK's AdViewListener: the callbacks the AdView stand-in reports to.
 */
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {

    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(AdView adView);

    void onAdFailed(String reason);

    void onAdClick(JSONObject info);
}
