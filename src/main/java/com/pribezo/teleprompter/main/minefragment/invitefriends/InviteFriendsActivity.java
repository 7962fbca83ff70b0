/*
 * Shows the user's invite progress from the server, a rolling marquee of generated entries, and a
 * share dialog for the invite link. initData creates the presenter, and its constructor hands
 * itself back through onDataLoaded. initView then fills the marquee and starts the request; the
 * result comes back as onItemChanged on success or onItemRemoved on failure. A successful body
 * fills three text views and the url that the invite button passes to the share dialog. The back
 * key and onDestroy go through the presenter to close that dialog, and onStart and onStop start
 * and stop the marquee.
 */
package com.pribezo.teleprompter.main.minefragment.invitefriends;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.utils.JsonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.sunfusheng.marqueeview.MarqueeView;
import com.umeng.socialize.UMShareAPI;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.minefragment.invitefriends.InviteFriendsBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;

/**
 * Screen showing invite progress, a rolling marquee and the share dialog; every handler casts
 * mPresenter to the presenter.
 */
public class InviteFriendsActivity extends BaseActivity implements InviteFriendsContract.View {
	@BindView(id = R.id.marqueeView)
	private MarqueeView marqueeView;

	@BindView(id = R.id.img_back, click = true)
	private ImageView backButton;

	@BindView(id = R.id.tv_yourDistance)
	private TextView distanceText;

	@BindView(id = R.id.tv_cumulativeInvitation)
	private TextView cumulativeText;

	@BindView(id = R.id.tv_membershipDuration)
	private TextView durationText;

	@BindView(id = R.id.img_inviteNow, click = true)
	private ImageView inviteNowButton;

	/**
	 * Link from the last successful load, kept for the invite button; null until a load succeeds.
	 */
	private String url;

	/**
	 * Called from inside the presenter constructor, before initData's own assignment to mPresenter
	 * runs.
	 */
	@Override
	public void onDataLoaded(InviteFriendsContract.Presenter presenter) {
		this.setPresenter(presenter);
	}

	/**
	 * Success path of loadInviteInfo: obj is the raw response body, and the presenter always
	 * passes 0 as code.
	 */
	@Override
	public void onItemChanged(String obj, int code) {
		showInviteInfo(obj, code);
	}

	/**
	 * Failure path of loadInviteInfo: msg decides below between the login redirect and a toast.
	 */
	@Override
	public void onItemRemoved(String msg, int code) {
		handleLoadError(msg, code);
	}

	@Override
	public void onRelease() {
		// Inflates the layout whose ids the @BindView fields name.
		setContentView(R.layout.activity_invitefriends);
	}

	@Override
	public void initData() {
		super.initData();
		ImmersionBar.with(this).navigationBarColor(R.color.colorPrimary).init();
		// The presenter constructor calls onDataLoaded, which stores it in mPresenter again;
		// initView and the click, key and destroy handlers need this to have run first.
		mPresenter = new InviteFriendsPresenter(this);
	}

	@Override
	public void initView() {
		super.initView();
		((InviteFriendsContract.Presenter) mPresenter).setupMarquee(marqueeView);
		((InviteFriendsContract.Presenter) mPresenter).loadInviteInfo(this);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.img_back:
				finish();
				break;

			case R.id.img_inviteNow:
				((InviteFriendsContract.Presenter) mPresenter).showShareDialog(this, url);
				break;
		}
	}

	public void setPresenter(InviteFriendsContract.Presenter presenter) {
		this.mPresenter = presenter;
	}


	public void showInviteInfo(String message, int code) {
		onDismiss();
		InviteFriendsBean data = JsonUtils.fromJson(message, InviteFriendsBean.class);
		// A body that fails to parse or has no data field is reported through handleLoadError
		// with code 0; the text views and url keep their old values.
		if (data == null || (data != null && data.getData() == null)) {
			handleLoadError(getString(R.string.serverReturnsDataNull), 0);
			return;
		}

		distanceText.setText(data.getData().getDistance());
		cumulativeText.setText(data.getData().getCumulative());
		durationText.setText(data.getData().getDuration());

		// Only stored here; the invite button click hands it to the presenter.
		url = data.getData().getUrl();
	}

	/**
	 * 加载邀请信息失败的处理,需要登录时跳转登录页
	 */
	public void handleLoadError(String message, int code) {
		onDismiss();
		if (isAuthError(message)) {
			Intent intent = new Intent(thisActivity, LoginActivity.class);
			intent.putExtra("isBack", 1);
			// The isBack extra of 1 goes to LoginActivity along with the jump.
			jumpActivity(thisActivity, intent);
		} else {
			ToastUtils.toast(message);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the share SDK learns the outcome of the platform app it launched.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Lets the share SDK keep its own state across activity recreation.
		UMShareAPI.get(this).onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes a visible share dialog and consumes the key; only with no dialog
			// showing does default back handling run.
			if (((InviteFriendsContract.Presenter) mPresenter).dismissShareDialog()) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		startMarquee();
	}


	@Override
	public void onStop() {
		super.onStop();
		stopMarquee();
	}

	/**
	 * 启动走马灯
	 */
	public void startMarquee() {
		// Flipping is skipped for zero or one message, since there is nothing to rotate.
		if (marqueeView != null && marqueeView.getMessages().size() > 1) {
			marqueeView.startFlipping();
		}
	}

	/**
	 * 停止走马灯
	 */
	public void stopMarquee() {
		if (marqueeView != null) {
			marqueeView.stopFlipping();
		}
	}


	@Override
	protected void onDestroy() {
		((InviteFriendsContract.Presenter) mPresenter).onDestroy();
		super.onDestroy();
	}
}
