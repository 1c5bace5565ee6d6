/*
 * Shows the help page and turns the tail of its R.id.web text into a link that opens a web page in
 * whatever app handles ACTION_VIEW. The analytics agent is told when the screen resumes and
 * pauses.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class HelpActivity extends BaseActivity {
    private TextView webTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        initToolbar("使用帮助");

        // 获取控件
        webTxt = (TextView) findViewById(R.id.web);
        // The clickable span runs from index 22 to the end of the layout's text. That text must be
        // at least 22 characters long, because setSpan rejects a start past the end, and its link
        // part must begin at that offset.
        SpannableString spannableString = new SpannableString(webTxt.getText());
        // 设置下划线文字
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Tapping the span builds an ACTION_VIEW intent for this address and leaves the
                // choice of browser to the system.
                Uri uri = Uri.parse("http://www.studio-site.example/");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
            }
        }, 22, webTxt.getText().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置下划线文字
        webTxt.setText(spannableString);

        // 设置文字可点击
        webTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 友盟数据统计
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
