package com.pribezo.teleprompter.main.minefragment.membercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.DateUtils;
import com.common.cklibrary.utils.rx.RxBus;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;

import stubbilling.Billing;

/**
 * 会员中心：显示传入的会员状态（vipType），开通/续费走支付服务
 */
public class MemberCenterActivity extends BaseActivity {

    @BindView(id = R.id.img_back, click = true)
    private ImageView backButton;

    @BindView(id = R.id.tv_memberState)
    private TextView memberStateText;

    @BindView(id = R.id.tv_buyMember, click = true)
    private TextView buyButton;

    @BindView(id = R.id.tv_payResult)
    private TextView payResultText;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_membercenter);
    }

    @Override
    public void initView() {
        super.initView();
        // vipType 0 没有会员，1 永久会员，其它为限时会员（到期时间取自我的页面保存的 vipExpireTime）
        int vipType = getIntent().getIntExtra("vipType", 0);
        if (vipType == 0) {
            memberStateText.setText(getString(R.string.notSuperMember));
            buyButton.setText(getString(R.string.openSuperMembershipNow));
        } else if (vipType == 1) {
            memberStateText.setText(getString(R.string.termMembership, getString(R.string.permanent)));
            buyButton.setVisibility(View.GONE);
        } else {
            String expireTime = PreferenceHelper.readString(this, StorageConfig.FILENAME, "vipExpireTime", "");
            boolean expired = DateUtils.stringToMillis(expireTime, "yyyy-MM-dd HH:mm:ss") <= System.currentTimeMillis();
            String day = expireTime.length() >= 10 ? expireTime.substring(0, 10) : expireTime;
            memberStateText.setText(getString(expired ? R.string.termMembership2 : R.string.termMembership, day));
            buyButton.setText(getString(R.string.renewSuperMemberNow));
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_buyMember:
                Billing.purchase(this, new Billing.Callback() {
                    @Override
                    public void onResult(boolean paid) {
                        if (paid) {
                            RxBus.getInstance().post(new MsgEvent<String>("RxBusMineEvent"));
                            finish();
                        } else {
                            payResultText.setText(getString(R.string.payNotCompleted));
                        }
                    }
                });
                break;
        }
    }
}
