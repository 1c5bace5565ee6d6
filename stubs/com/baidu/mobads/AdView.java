/*
 * Stand-in for the Baidu ads SDK's AdView: no ad server here. It shows a plain grey "广告"
 * placeholder strip, reports ready and shown once attached to a window, and reports clicks.
 */
package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Shows one placeholder whatever adPlaceId is and never calls onAdFailed or onAdSwitch, unlike the
 * Baidu SDK, which requests an ad for that place id and can report failure.
 */
public class AdView extends RelativeLayout {

    private AdViewListener listener;

    public AdView(Context context, String adPlaceId) {
        super(context);
        TextView text = new TextView(context);
        text.setText("广告");
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.parseColor("#333333"));
        text.setBackgroundColor(Color.parseColor("#DDDDDD"));
        int height = Math.round(50 * context.getResources().getDisplayMetrics().density);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(new JSONObject());
                }
            }
        });
    }

    public void setListener(AdViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdReady(AdView.this);
                    listener.onAdShow(new JSONObject());
                }
            }
        });
    }
}
