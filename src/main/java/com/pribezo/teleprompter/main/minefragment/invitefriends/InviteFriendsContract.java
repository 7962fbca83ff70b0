/*
 * Ties the invite screen to its presenter: the view gets the presenter and String results through
 * ItemListener, and the presenter loads invite data, fills the marquee and owns the share dialog.
 */
package com.pribezo.teleprompter.main.minefragment.invitefriends;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.ItemListener;
import com.common.cklibrary.common.Refreshable;
import com.sunfusheng.marqueeview.MarqueeView;

/**
 * 邀请好友页面的View与Presenter约定
 */
public interface InviteFriendsContract {

	interface View extends ItemListener<Presenter, String> {
	}

	interface Presenter extends Refreshable {
		/**
		 * 装载好友邀请信息进行展示
		 */
		void loadInviteInfo(BaseActivity baseActivity);

		/**
		 * 装载走马灯内容
		 */
		void setupMarquee(MarqueeView marqueeView);

		/**
		 * 点击立即分享时候展示分享的内容
		 */
		void showShareDialog(BaseActivity baseActivity, String url);

		/**
		 * 按下返回键取消弹框操作
		 */
		boolean dismissShareDialog();

		/**
		 * Cancels a showing dialog and drops the marquee list.
		 */
		void onDestroy();

	}
}
