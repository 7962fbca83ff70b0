/*
 * The same dialog, buttons and actions as NoCountDialog, inflated from the expired-membership
 * layout instead.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog;

import android.content.Context;

import com.pribezo.teleprompter.R;

/**
 * 会员已过期且没有免费次数的弹窗：续费会员或邀请好友
 */
public class ExpiredVipDialog extends NoCountDialog {

    public ExpiredVipDialog(Context context) {
        super(context);
    }

    @Override
    protected int layoutId() {
        return R.layout.dialog_expiredvip;
    }
}
