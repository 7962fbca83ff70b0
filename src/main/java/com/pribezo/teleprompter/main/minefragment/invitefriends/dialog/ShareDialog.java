/*
 * Full-window share dialog offering WeChat chat, WeChat Moments and copy-link. For the two WeChat
 * options it checks the app is installed, then dismisses and calls onPlatformSelected, which the
 * subclass supplies. Copy-link puts shareUrl on the clipboard, so setShareUrl should be called
 * before the user picks it. Tapping rl_dialog or cancel just dismisses.
 */
package com.pribezo.teleprompter.main.minefragment.invitefriends.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.cklibrary.common.BaseDialog;
import com.common.cklibrary.common.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.application.MyApplication;

public abstract class ShareDialog extends BaseDialog {
	private String shareUrl;

	public ShareDialog(Context context) {
		super(context, R.style.MyDialog3);
		// Starts empty so copy-link never copies null before setShareUrl is called.
		this.shareUrl = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sharebounced);

		// Must follow setContentView, since findViewById needs the inflated layout.
		initView();

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Stretching the window in both directions lets rl_dialog, which dismisses on click, take
		// up the whole window.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);

	}

	private void initView() {
		// All five views route clicks to onClick below through this listener.
		findViewById(R.id.rl_dialog).setOnClickListener(this);
		findViewById(R.id.ll_wechatSharing).setOnClickListener(this);
		findViewById(R.id.ll_wechatMoments).setOnClickListener(this);
		findViewById(R.id.ll_copyLink).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tv_cancel:
			case R.id.rl_dialog:
				dismiss();
				break;

			case R.id.ll_wechatSharing:
				// mContext is cast to Activity, so the dialog must be built with an Activity. If
				// WeChat is missing, a toast shows and the dialog stays open.
				if (!UMShareAPI.get(MyApplication.getContext()).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN)) {
					ToastUtils.toast(mContext.getString(R.string.authoriseErr2));
				} else {
					dismiss();
					onPlatformSelected(SHARE_MEDIA.WEIXIN);
				}
				break;

			case R.id.ll_wechatMoments:
				if (!UMShareAPI.get(MyApplication.getContext()).isInstall((Activity) mContext, SHARE_MEDIA.WEIXIN_CIRCLE)) {
					ToastUtils.toast(mContext.getString(R.string.authoriseErr2));
				} else {
					dismiss();
					onPlatformSelected(SHARE_MEDIA.WEIXIN_CIRCLE);
				}
				break;

			case R.id.ll_copyLink:
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// The clip has no label; its text is the latest url set, or empty if none was.
				ClipData clip = ClipData.newPlainText(null, shareUrl);
				clipboard.setPrimaryClip(clip);
				ToastUtils.toast(mContext.getString(R.string.copyLinkSuccessfully));
				dismiss();
				break;
		}
	}


	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Called only after the chosen app is found installed and the dialog is dismissed.
	 */
	public abstract void onPlatformSelected(SHARE_MEDIA share_media);


}
