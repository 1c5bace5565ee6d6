/*
 * Lets the user write a feedback entry and save it to the Bmob backend. onCreate binds the two
 * text fields and the root layout. The toolbar menu's submit item calls saveFeedback, which checks
 * the content, builds a FeedbackTable and saves it asynchronously. On success the screen closes;
 * on failure the server's message is shown. The device id stored with each entry is what
 * FeedbackFragment matches on for its own-device list.
 */
package com.android.xiaomolongstudio.weiyan.ui.feedback;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.android.xiaomolongstudio.weiyan.R;
import com.android.xiaomolongstudio.weiyan.model.FeedbackTable;
import com.android.xiaomolongstudio.weiyan.model.UserTable;
import com.android.xiaomolongstudio.weiyan.ui.BaseActivity;
import com.android.xiaomolongstudio.weiyan.util.AppUtil;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.dy)
    TextInputEditText titleEditText;
    @BindView(R.id.dz)
    TextInputEditText contentEditText;
    @BindView(R.id.dx)
    LinearLayout activityFeedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.av);
        // Fills the three @BindView fields; it must come after setContentView, since the views are
        // looked up in the inflated layout, and before any use of those fields.
        ButterKnife.bind(this);
        initToolbar("我要反馈");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.d, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.gm:
                saveFeedback();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void saveFeedback() {
        // Content is required and capped at 100 characters: 100 passes, while 101 is rejected with
        // a snackbar and nothing is saved.
        if (TextUtils.isEmpty(contentEditText.getText())) {
            showSnackbar(activityFeedback, "请输入反馈内容");
        } else if (contentEditText.getText().length() > 100) {
            showSnackbar(activityFeedback, "反馈内容输入太长");
        } else {
            FeedbackTable feedbackTable = new FeedbackTable();
            // The title is optional; an empty one is replaced by a fixed default title.
            if (TextUtils.isEmpty(titleEditText.getText())) {
                feedbackTable.setFeedbackTitle("意见反馈");
            } else {
                feedbackTable.setFeedbackTitle(titleEditText.getText().toString());
            }
            feedbackTable.setFeedbackContent(contentEditText.getText().toString());
            feedbackTable.setFeedbackId(AppUtil.getDeviceId(context));
            feedbackTable.setUserTable(BmobUser.getCurrentUser(context, UserTable.class));
            // The save runs asynchronously and the activity stays open until onSuccess; on failure
            // the text stays in the fields, so the user can submit again.
            feedbackTable.save(context, new SaveListener() {
                @Override
                public void onSuccess() {
                    finish();
                }

                @Override
                public void onFailure(int i, String s) {
                    showSnackbar(activityFeedback, s);
                }
            });
        }
    }
}
