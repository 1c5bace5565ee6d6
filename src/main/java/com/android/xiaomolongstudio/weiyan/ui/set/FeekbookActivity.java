/*
 * Collects a feedback message from four fields (a QQ mail address, its password, a title and a
 * body) and starts SendTask when the toolbar's send area is tapped. onClick first calls
 * checkNetworkInfo, which may raise a blocking settings dialog, and then isInputValid, which shows
 * one toast for the first rule that fails. Only when both pass does a "发送中" toast appear and the
 * task start. SendTask's result string picks the final toast and, on "ok", clears the title and
 * body. The back arrow and the hardware back key both finish with the same slide animation, and
 * onResume and onPause report to the analytics agent.
 */
package com.android.xiaomolongstudio.weiyan.ui.set;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.xiaomolongstudio.weiyan.R;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns off Android lint's CutPasteId warning for this class, a check that looks at findViewById
 * calls which resemble each other.
 */
@SuppressLint("CutPasteId")
public class FeekbookActivity extends Activity implements View.OnClickListener {
    /**
     * These four fields are bound in initView. onClick and isInputValid read them with no null
     * check, so initView must run first.
     */
    private EditText contact;
    private EditText title;
    private EditText content;
    private EditText contactPsw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initView, because every findViewById there looks up
        // views in this layout and would return null without it.
        setContentView(R.layout.feekbook);

        initView();
    }

    /**
     * 初始化变量
     */
    private void initView() {
        LinearLayout left = (LinearLayout) findViewById(R.id.left);
        // This back arrow uses enter_left_to_right then exit, as onKeyDown does.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeekbookActivity.this.finish();
                overridePendingTransition(R.anim.enter_left_to_right,R.anim.exit);
            }
        });

        ((TextView) findViewById(R.id.title)).setText("意见反馈");
        // The right-hand toolbar area is made visible and routed to this activity's own onClick,
        // whose switch handles R.id.right; that is why the class implements View.OnClickListener.
        LinearLayout right = (LinearLayout) findViewById(R.id.right);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(FeekbookActivity.this);

        ((TextView) findViewById(R.id.right_txt)).setText("发送");

        contact = (EditText) findViewById(R.id.contact);
        contactPsw = (EditText) findViewById(R.id.contactPsw);
        // The title input uses R.id.title_editText because R.id.title is the toolbar TextView that
        // just received the page heading.
        title = (EditText) findViewById(R.id.title_editText);
        content = (EditText) findViewById(R.id.content);
    }

    @Override
    public void onClick(View view) {
        // In this class only R.id.right is given this listener, so any other id falls through the
        // switch and does nothing.
        switch (view.getId()) {
            case R.id.right:
                // The network check runs first. With no connection the dialog appears, and the &&
                // skips field validation and its toasts. isInputValid returns true only when every
                // field passes.
                if (checkNetworkInfo() && isInputValid()) {
                    // Every message in this class follows the same steps: inflate custom_toast,
                    // put the text in its txt view, and show it as a short Toast with that custom
                    // view.
                    LayoutInflater inflater = getLayoutInflater();
                    View v = inflater.inflate(R.layout.custom_toast, null);
                    TextView t = (TextView) v.findViewById(R.id.txt);
                    t.setText("发送中");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(v);
                    toast.show();
                    // SendTask is started with no arguments, and its outcome is reported from
                    // onPostExecute on the main thread.
                    new SendTask().execute();
                }
                break;
        }
    }

    /**
     * 判断网络连接是否成功，如果不成功弹出对话框提示配置网络，如果成功则返回true
     *
     * @return 成功则返回true
     */
    public boolean checkNetworkInfo() {
        // Returns true when either the mobile or the Wi-Fi network is connected or still
        // connecting; CONNECTING counts, so a link that never completes still passes.
        boolean connected = false;
        ConnectivityManager conMan = (ConnectivityManager) this
                .getSystemService(CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null for a radio the device lacks; the ternaries turn that
        // into a null state, which matches neither constant and so counts as not connected.
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
        if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) {
            connected = true; // 手机连接
        } else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
            connected = true; // wifi连接
        } else {
            // With neither network up, a dialog that back and outside taps cannot dismiss offers
            // the wireless settings screen or leaving this activity. show() does not wait, so
            // false is returned while the dialog is still open.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示").setMessage("网络不给力！").setCancelable(false)
                    .setPositiveButton("配置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // 跳转至网络设置界面
                            startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // 结束本应用的Activity
                            FeekbookActivity.this.finish();
                        }
                    });
            builder.show();
        }
        return connected;
    }

    /**
     * 检查是否为空
     *
     * @return true为不空
     */
    private boolean isInputValid() {
        // Checks run in a fixed order: contact, contact password, title, title length, content,
        // content length. Each failure shows its own toast and returns false, so at most one
        // message appears per tap.
        boolean valid = false;
        if ("".equals(contact.getText().toString().trim())) {
            LayoutInflater inflater = getLayoutInflater();
            View v = inflater.inflate(R.layout.custom_toast, null);
            TextView t = (TextView) v.findViewById(R.id.txt);
            t.setText("请填写qq邮箱");
            Toast toast = new Toast(getApplicationContext());
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(v);
            toast.show();
        } else {
            if (!"".equals(contact.getText().toString())) {
                if (!contact.getText().toString().contains("qq.com")) {
                    LayoutInflater inflater = getLayoutInflater();
                    View v = inflater.inflate(R.layout.custom_toast, null);
                    TextView t = (TextView) v.findViewById(R.id.txt);
                    t.setText("qq邮箱格式有误");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(v);
                    toast.show();
                    return valid;
                } else if (!emailFormat(contact.getText().toString())) {
                    LayoutInflater inflater = getLayoutInflater();
                    View v = inflater.inflate(R.layout.custom_toast, null);
                    TextView t = (TextView) v.findViewById(R.id.txt);
                    t.setText("qq邮箱格式有误");
                    Toast toast = new Toast(getApplicationContext());
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(v);
                    toast.show();
                    return valid;
                }
            }
            if ("".equals(contactPsw.getText().toString().trim())) {
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("请填写邮箱密码");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            } else if ("".equals(title.getText().toString().trim())) {
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("请填写反馈标题");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            } else if (title.getText().toString().trim().length() > 25) {
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("反馈标题长度过长");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            } else if ("".equals(content.getText().toString().trim())) {
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("请填写反馈内容");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            } else if (content.getText().toString().trim().length() > 100) {
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("反馈内容长度过长");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            } else
                valid = true;
        }
        return valid;
    }

    /**
     * 判断是不是一个合法的电子邮件地址
     *
     * @param email 邮箱地址
     * @return 返回true为合法邮箱
     */
    public static boolean emailFormat(String email) {
        boolean valid = true;
        final String regex = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        final Pattern pattern = Pattern.compile(regex);
        final Matcher mat = pattern.matcher(email);
        // The ^ and $ anchors make find() test the address from its first character to its end; $
        // still allows one final line terminator.
        if (!mat.find()) {
            valid = false;
        }
        return valid;
    }

    /**
     * Android手机后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, so none is reported as handled. The back key also finishes the
        // activity with the same slide animation as the toolbar arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.enter_left_to_right, R.anim.exit);
        }
        return false;
    }

    /**
     * Runs the send off the main thread. onPreExecute and onProgressUpdate only defer to the base
     * class, and the string returned from doInBackground is what onPostExecute branches on.
     */
    class SendTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String result) {
            // Only "ok" clears the title and content; the contact address and password stay filled
            // for another send.
            if ("ok".equals(result)) {
                title.setText("");
                content.setText("");
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("发送成功");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            } else if ("AuthenticationFailedException".equals(result)) {
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("发送失败,请查看使用帮助");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            } else {
                LayoutInflater inflater = getLayoutInflater();
                View v = inflater.inflate(R.layout.custom_toast, null);
                TextView t = (TextView) v.findViewById(R.id.txt);
                t.setText("发送失败");
                Toast toast = new Toast(getApplicationContext());
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(v);
                toast.show();
            }
            super.onPostExecute(result);
        }
    }

    /**
     * 友盟数据统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // The analytics calls come after the super calls and are paired, onResume with onPause, in
        // step with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
