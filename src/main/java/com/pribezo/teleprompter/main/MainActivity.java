/*
 * Hosts the two bottom tabs and swaps fragments through changeTab. changeTab also shows the
 * floating create-script dialog only while the home tab is active. initView creates the mine
 * fragment even when that tab is hidden. Activity results are forwarded to the home fragment once
 * it exists, and the dialog is cancelled in onDestroy.
 */
package com.pribezo.teleprompter.main;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BindView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.homepagefragment.HomePageFragment;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs.FloatingFolderDialog;
import com.pribezo.teleprompter.main.minefragment.MineFragment;

/**
 * 主页：底部两个标签，首页与我的，内容放在 fl_content 中
 */
public class MainActivity extends BaseActivity {

    @BindView(id = R.id.tv_homePage, click = true)
    private TextView tvHomePage;

    @BindView(id = R.id.tv_mine, click = true)
    private TextView tvMine;

    private HomePageFragment homePageFragment;
    /** 首页上的创建台本按钮（pid 为空：建在顶层） */
    private FloatingFolderDialog createDialog;
    private MineFragment mineFragment;

    @Override
    public void onRelease() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        super.initView();
        // chageIcon：要选中的标签，0 首页，1 我的
        changeTab(getIntent().getIntExtra("chageIcon", 0));
        // 我的页也隐藏着加上：它加载并存下用户信息（会员、剩余次数、客服 QQ），登录后不必先点开我的页
        if (mineFragment == null) {
            // Runs only when changeTab above did not already create the fragment. With chageIcon
            // 1, changeTab(1) builds and shows mineFragment, so this hidden add is skipped. With
            // chageIcon 0, the fragment is added here and hidden behind the home page.
            mineFragment = new MineFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_content, mineFragment, MineFragment.class.getName()).hide(mineFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_homePage:
                changeTab(0);
                break;
            case R.id.tv_mine:
                changeTab(1);
                break;
        }
    }

    /**
     * Index 0 selects home, and every other value, such as 1 or 5, selects mine.
     */
    private void changeTab(int index) {
        tvHomePage.setSelected(index == 0);
        tvMine.setSelected(index != 0);
        if (index == 0) {
            // 首页：HomePageFragment 显示在 R.id.fl_content
            if (homePageFragment == null) {
                // homePageFragment and createDialog are created together, so createDialog is
                // non-null once the home tab has been shown at least once.
                homePageFragment = new HomePageFragment();
                createDialog = new FloatingFolderDialog(this);
            }
            showSupportFragment(R.id.fl_content, homePageFragment);
            // show runs on every switch to home and pairs with hide in the other branch. The
            // dialog object lives across tab switches until onDestroy.
            createDialog.show();
            // 按钮浮在首页上，不抢首页搜索框的输入焦点
            createDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            // 我的：MineFragment 显示在 R.id.fl_content
            if (createDialog != null) {
                // createDialog is still null if the activity opened on the mine tab and home was
                // never shown.
                createDialog.hide();
            }
            if (mineFragment == null) {
                mineFragment = new MineFragment();
            }
            showSupportFragment(R.id.fl_content, mineFragment);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 首页由本页发起的请求（悬浮窗权限），结果交给 HomePageFragment.onActivityResult
        if (homePageFragment != null) {
            // Before the home tab is first shown there is no fragment, so a result that arrives
            // then is not forwarded.
            homePageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (createDialog != null) {
            // Cancelled before super.onDestroy so the dialog window does not outlive the activity.
            createDialog.cancel();
        }
        super.onDestroy();
    }
}
