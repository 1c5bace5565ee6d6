/*
 * Shows a long-duration toast using the custom_toast layout, with the given text in its txt view.
 * The constructor only stores its arguments, and the layout is inflated again on every show().
 */
package com.android.xiaomolongstudio.weiyan.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xiaomolongstudio.weiyan.R;

/**
 * 自定义Toast
 *
 */

public class CustomToast {
    private Activity activity;
    private String tip = "";
    public CustomToast(Activity activity,String tip){
        this.tip = tip;
        this.activity = activity;

    }
    public void show(){
        View view = View.inflate(activity,R.layout.custom_toast,null);
        TextView txt = (TextView)view.findViewById(R.id.txt);
        txt.setText(tip);
        // The Toast is built with new and setView instead of makeText, so the custom layout
        // replaces the default toast look.
        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);
        toast.show();
    }
}
