package com.pribezo.teleprompter.main.minefragment.setting;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.minefragment.setting.privacystatement.PrivacyStatementActivity;

/**
 * 设置：用户协议、隐私政策
 */
public class SettingActivity extends BaseActivity {

    @BindView(id = R.id.img_back, click = true)
    private ImageView backButton;

    @BindView(id = R.id.ll_userAgreement, click = true)
    private LinearLayout userAgreementLayout;

    @BindView(id = R.id.ll_privacyPolicy, click = true)
    private LinearLayout privacyPolicyLayout;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_setting);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ll_userAgreement:
                openStatement(getString(R.string.userAgreement));
                break;
            case R.id.ll_privacyPolicy:
                openStatement(getString(R.string.privacyPolicy));
                break;
        }
    }

    private void openStatement(String title) {
        Intent intent = new Intent(this, PrivacyStatementActivity.class);
        intent.putExtra("title", title);
        jumpActivity(this, intent);
    }
}
