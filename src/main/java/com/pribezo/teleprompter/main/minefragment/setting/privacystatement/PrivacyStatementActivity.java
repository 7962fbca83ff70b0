package com.pribezo.teleprompter.main.minefragment.setting.privacystatement;

import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.pribezo.teleprompter.R;

/**
 * 用户协议 / 隐私政策：显示 title 所指的那一份
 */
public class PrivacyStatementActivity extends BaseActivity {

    @BindView(id = R.id.tv_content)
    private TextView tvContent;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_privacystatement);
    }

    @Override
    public void initView() {
        super.initView();
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        if (getString(R.string.privacyPolicy).equals(title)) {
            tvContent.setText(R.string.privacyPolicyContent);
        } else {
            tvContent.setText(R.string.userAgreementContent);
        }
    }
}
