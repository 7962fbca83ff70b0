/*
 * Full-screen dialog shown when the free uses are gone. onCreate inflates whatever layoutId
 * returns and wires four views. A click opens the member center or the invite page when one of
 * those buttons was hit, then always dismisses, so the backdrop and cancel simply close it.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.cklibrary.common.BaseDialog;
import com.common.cklibrary.common.StorageConfig;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.minefragment.invitefriends.InviteFriendsActivity;
import com.pribezo.teleprompter.main.minefragment.membercenter.MemberCenterActivity;

/**
 * 免费次数已用完的弹窗：开通会员或邀请好友
 */
public class NoCountDialog extends BaseDialog {

    public NoCountDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses choose the layout through layoutId, and the findViewById calls below require
        // rl_dialog, tv_openMember, tv_inviteFriends and tv_cancel in every such layout.
        setContentView(layoutId());
        findViewById(R.id.rl_dialog).setOnClickListener(this);
        findViewById(R.id.tv_openMember).setOnClickListener(this);
        findViewById(R.id.tv_inviteFriends).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    protected int layoutId() {
        return R.layout.dialog_nocount;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_openMember: //会员中心
                Intent intent = new Intent(mContext, MemberCenterActivity.class);
                // Passes on the stored membership type, or 0 when nothing has been saved.
                intent.putExtra("vipType", PreferenceHelper.readInt(mContext, StorageConfig.FILENAME, "vipType", 0));
                mContext.startActivity(intent);
                break;
            case R.id.tv_inviteFriends: //邀请好友
                mContext.startActivity(new Intent(mContext, InviteFriendsActivity.class));
                break;
            default:
                break;
        }
        // Runs after the switch for every click, so no tap leaves the dialog open.
        dismiss();
    }
}
