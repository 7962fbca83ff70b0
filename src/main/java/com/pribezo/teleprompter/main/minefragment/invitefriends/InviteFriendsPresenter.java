/*
 * Fetches invite info through ServerApi and relays the raw body or error text to the view. Fills
 * the marquee with 15 generated entries of masked phone numbers. Keeps one ShareDialog across
 * clicks; choosing a WeChat target there calls shareToPlatform. shareToPlatform builds a web share
 * from the link, fixed strings and the app icon, and reports its progress back to the view. The
 * constructor registers itself with the view, and onDestroy clears the dialog and list, so a later
 * showShareDialog builds a new dialog.
 */
package com.pribezo.teleprompter.main.minefragment.invitefriends;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.http.ApiClient;
import com.common.cklibrary.utils.http.ResponseCallback;
import com.kymjs.common.Log;
import com.sunfusheng.marqueeview.MarqueeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.api.ServerApi;
import com.pribezo.teleprompter.entity.main.minefragment.invitefriends.GetFreeMembersBean;
import com.pribezo.teleprompter.main.minefragment.invitefriends.dialog.ShareDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InviteFriendsPresenter implements InviteFriendsContract.Presenter {
	private InviteFriendsContract.View view;
	private ShareDialog shareDialog;
	/** The link of the latest showShareDialog call, which the reused dialog shares. */
	private String shareUrl;
	/**
	 * Reused across setupMarquee calls and released in onDestroy.
	 */
	private List<GetFreeMembersBean> list;

	public InviteFriendsPresenter(InviteFriendsContract.View view) {
		this.shareDialog = null;
		this.list = null;

		this.view = view;
		this.view.onDataLoaded(this);
	}


	@Override
	public void loadInviteInfo(BaseActivity baseActivity) {
		ServerApi.fetchInviteInfo(baseActivity,
				ApiClient.getInstance().getHttpParams(),
				new ResponseCallback<String>() {
					@Override
					public void onSuccess(String response) {
						// Both callbacks send code 0; errorNo is dropped, so the view cannot tell
						// failure kinds apart by code.
						view.onItemChanged(response, 0);
					}

					@Override
					public void onFailure(String msg, int errorNo) {
						view.onItemRemoved(msg, 0);
					}
				});
	}

	@Override
	public void setupMarquee(MarqueeView marqueeView) {


		if (list == null) {
			list = new ArrayList<>();
		}
		// Clearing first makes a repeat call replace the 15 entries rather than append another 15.
		list.clear();

		for (int i = 0; i < 15; i++) {
			GetFreeMembersBean data = new GetFreeMembersBean();
			// Each entry is a masked number followed by the getFreeMembers string formatted with
			// "2" or "7".
			data.setPhone(generatePhoneNumber() + marqueeView.getContext().getString(R.string.getFreeMembers, randomSuffix()));
			list.add(data);
		}

		marqueeView.startWithList(list);
	}

	/**
	 * 生成随机的隐藏中间位的手机号
	 */
	private String generatePhoneNumber() {
		// Builds 11 characters: "1", one of 3/5/6/7/8/9, any digit, "****", then four digits, e.g.
		// 1,5,8 then 0427 gives "158****0427".
		StringBuffer phoneNum = new StringBuffer();
		phoneNum.append("1");
		phoneNum.append("" + "356789".charAt(new Random().nextInt(6)));
		phoneNum.append("" + "1234567890".charAt(new Random().nextInt(10)));
		phoneNum.append("****");
		Random random = new Random();
		for (int i = 0; i < 4; i++) {
			phoneNum.append("" + "1234567890".charAt(random.nextInt(10)));
		}
		return phoneNum.toString();
	}

	/**
	 * 随机返回"2"或"7"作为文案参数
	 */
	private String randomSuffix() {
		return new StringBuffer().append("" + "27".charAt(new Random().nextInt(2))).toString();
	}

	@Override
	public void showShareDialog(BaseActivity baseActivity, String url) {
		shareUrl = url;
		// Built on the first call only, so it keeps the first activity passed in.
		if (shareDialog == null) {
			shareDialog = new ShareDialog(baseActivity) {
				@Override
				public void onPlatformSelected(SHARE_MEDIA share_media) {
					// baseActivity is captured on the first call only. Later calls reuse this
					// dialog; platform shares take the latest url, as setShareUrl does for the
					// copied link.
					InviteFriendsPresenter.this.shareToPlatform(baseActivity, share_media, shareUrl);
				}
			};
		}
		// A click while the dialog is already visible does nothing; setShareUrl runs after show so
		// copy-link uses this call's url.
		if (shareDialog != null && !shareDialog.isShowing()) {
			shareDialog.show();
			shareDialog.setShareUrl(url);
		}
	}

	/**
	 * 分享到不同的平台
	 */
	public void shareToPlatform(BaseActivity baseActivity, SHARE_MEDIA share_media, String url) {
		// Shares the link as a web page with the app icon as thumbnail and fixed title and
		// description strings.
		UMImage image = new UMImage(baseActivity, R.mipmap.icon_teleprompter);
		UMWeb web = new UMWeb(url);
		web.setTitle(baseActivity.getString(R.string.netRedTeleprompter));
		web.setThumb(image);
		web.setDescription(baseActivity.getString(R.string.networkWidePraise));

		ShareAction action = new ShareAction(baseActivity);
		action.setPlatform(share_media)
				.withMedia(web)
				.setCallback(new UMShareListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						// onStart shows a loading message; onResult, onError and onCancel each
						// call onDismiss to clear it.
						view.onMessage(baseActivity.getString(R.string.shareJumpLoad));
					}

					@Override
					public void onResult(SHARE_MEDIA platform) {
						Log.d("plat", "platform" + platform);
						InviteFriendsPresenter.this.view.onDismiss();
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						InviteFriendsPresenter.this.view.onDismiss();
						ToastUtils.toast(baseActivity.getString(R.string.shareError));
						if (t != null) {
							Log.d("throw", "throw:" + t.getMessage());
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media) {
						InviteFriendsPresenter.this.view.onDismiss();
					}
				})
				.share();
	}

	@Override
	public boolean dismissShareDialog() {
		// Returns true only when it closed a visible dialog; the activity uses this to decide
		// whether back is consumed.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onDestroy() {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.cancel();
		}
		// Nulling lets a later showShareDialog build a new dialog for the activity it is given.
		shareDialog = null;
		if (list != null) {
			list.clear();
		}
		list = null;
	}

}
