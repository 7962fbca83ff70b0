package com.pribezo.teleprompter.startpage;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.StorageConfig;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;

/**
 * 启动页：未同意用户协议时先弹出协议，同意后检查登录并加载开屏广告
 */
public class StartPageActivity extends BaseActivity implements StartPageContract.View {

    @BindView(id = R.id.fl_splashContainer)
    private FrameLayout splashContainer;

    @BindView(id = R.id.fl_halfSizeContainer)
    private FrameLayout halfSizeContainer;

    @BindView(id = R.id.ll_bottom)
    private LinearLayout llBottom;

    @BindView(id = R.id.img_logo)
    private ImageView imgLogo;

    @BindView(id = R.id.img_zoomOut)
    private ImageView imgZoomOut;

    @BindView(id = R.id.tv_skip)
    private TextView tvSkip;

    private StartPageContract.Presenter presenter;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_startpage);
    }

    @Override
    public void initData() {
        super.initData();
        new StartPagePresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        if (PreferenceHelper.readBoolean(this, StorageConfig.FILENAME, "isServiceAgree", false)) {
            presenter.onAgreementAccepted(this, splashContainer);
        } else {
            // 首次打开：进入主页前先展示一次引导页
            PreferenceHelper.write(this, StorageConfig.FILENAME, "firstOpen", true);
            presenter.showAgreement(this, splashContainer);
        }
    }

    @Override
    public void setPresenter(StartPageContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void getSuccess(String msg, int code) {
        presenter.loadSplashAd(this, imgLogo, imgZoomOut, tvSkip, llBottom, splashContainer, halfSizeContainer);
    }

    @Override
    protected void onDestroy() {
        presenter.release();
        super.onDestroy();
    }
}
