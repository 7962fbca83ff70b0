package com.pribezo.teleprompter.startpage;

import android.view.View;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.MainActivity;

/**
 * 引导页：首次打开时展示，之后进入主页
 */
public class GuideViewActivity extends BaseActivity {

    @BindView(id = R.id.tv_experienceNow, click = true)
    private TextView tvExperienceNow;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_guideview);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.tv_experienceNow) {
            startActivity(this, MainActivity.class);
        }
    }
}
