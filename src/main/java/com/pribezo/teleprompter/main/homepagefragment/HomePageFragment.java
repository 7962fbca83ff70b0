/*
 * Shows a list of folders and scripts under a rotating banner, with a keyword search bar that
 * swaps in for the title bar. A presenter created in initData does the loading. The fragment asks
 * it for folders after a 1.5 s startup delay, and again on pull-to-refresh, search, cancel, an
 * error-page refresh or a bus event. The presenter answers through onItemChanged, with flag 0 for
 * folder JSON and flag 2 for banner JSON, or through onItemRemoved with a message. Each successful
 * folder response also triggers a banner load. Item and banner clicks go to the presenter or open
 * the details, edit, tutorial or login screens.
 */
package com.pribezo.teleprompter.main.homepagefragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.bingoogolapple.androidcommon.adapter.BGAOnItemChildClickListener;
import cn.bingoogolapple.androidcommon.adapter.BGAOnRVItemClickListener;
import cn.bingoogolapple.bgabanner.BGABanner;

import com.common.cklibrary.common.ActivityStack;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.ToastUtils;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.JsonUtils;
import com.kymjs.common.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.adapter.main.homepagefragment.FolderAdapter;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.entity.main.homepagefragment.ListAndFolderBean;
import com.pribezo.teleprompter.entity.main.homepagefragment.RotationImgListBean;
import com.pribezo.teleprompter.loginregister.LoginActivity;
import com.pribezo.teleprompter.main.MainActivity;
import com.pribezo.teleprompter.main.homepagefragment.dialog.edit.EditActivity;
import com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.TaibenFolderDetailsActivity;
import com.pribezo.teleprompter.main.homepagefragment.videotutorial.VideoTutorialActivity;
import com.pribezo.teleprompter.utils.ImageLoader;
import com.pribezo.teleprompter.utils.KeyboardUtils;
import com.pribezo.teleprompter.utils.activity.base.BaseFragment;
import com.yan.pullrefreshlayout.PullRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 *
 */

public class HomePageFragment extends BaseFragment implements BGAOnItemChildClickListener, BGAOnRVItemClickListener,
        BGABanner.Adapter<RoundedImageView, RotationImgListBean.DataBean>,
        BGABanner.Delegate<RoundedImageView, RotationImgListBean.DataBean>,
        HomePageContract.HomePageView, PullRefreshLayout.OnRefreshListener {

    /**
     * Title bar, shown while llSearch is hidden and hidden while it is shown; search, cancel and
     * resetSearch toggle the pair.
     */
    @BindView(id = R.id.rl_titleTop)
    private RelativeLayout rl_titleTop;
    @BindView(click = true, id = R.id.ll_videoTutorial)
    private LinearLayout llVideoTutorial;
    @BindView(click = true, id = R.id.ll_search1)
    private LinearLayout llSearch1;
    @BindView(id = R.id.ll_search)
    private LinearLayout llSearch;
    /**
     * Its trimmed text is the keyword sent with every folder load, and whether it is empty decides
     * which empty-state text appears.
     */
    @BindView(id = R.id.et_enterKeyWordsTaibenTitle)
    private EditText etEnterKeyWordsTaibenTitle;
    @BindView(click = true, id = R.id.tv_cancel)
    private TextView tvCancel;
    @BindView(id = R.id.banner_ad)
    private BGABanner banner;
    @BindView(id = R.id.mRefreshLayout)
    private PullRefreshLayout mRefreshLayout;
    @BindView(id = R.id.rv_teleprompter)
    private RecyclerView rvTelePrompter;


    //错误处理布局
    @BindView(id = R.id.ll_commonError)
    private LinearLayout errorLayout;
    @BindView(id = R.id.img_err)
    private ImageView img_err;
    @BindView(id = R.id.tv_hintText)
    private TextView tv_hintText;
    @BindView(id = R.id.tv_hint)
    private TextView hint;
    /**
     * Has two roles: it reloads the page when its text contains the refreshing string, and
     * otherwise opens the login screen.
     */
    @BindView(click = true, id = R.id.tv_button)
    private TextView tv_button;


    private MainActivity mainActivity;
    private FolderAdapter folderAdapter = null;
    /**
     * Created on the first non-empty load and reused. Click handlers index it by adapter position,
     * so its order must match what was last passed to setData.
     */
    private List<FolderBean> folderList = null;

    @Override
    protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the host as MainActivity, because its startActivity and jumpActivity helpers are
        // used for every navigation below.
        mainActivity = (MainActivity) getActivity();
        return View.inflate(mainActivity, R.layout.fragment_homepage, null);
    }

    @Override
    protected void initData() {
        super.initData();
        // initWidget dereferences both the presenter and the adapter, so they are created here.
        mPresenter = new HomePagePresenter(this);
        folderAdapter = new FolderAdapter(rvTelePrompter);
    }

    @Override
    protected void initWidget(View v) {
        super.initWidget(v);

        ((HomePageContract.HomePagePresenter) mPresenter).bindViews(mainActivity, mRefreshLayout, banner, rvTelePrompter);

        // The fragment is both the banner's adapter, filling images, and its delegate, handling
        // clicks.
        mRefreshLayout.setOnRefreshListener(this);
        banner.setAdapter(this); //滚动图片
        banner.setDelegate(this); //代理实现点击滑动图片
        rvTelePrompter.setAdapter(folderAdapter);

        /**
         * 输入法搜索按钮*/
        etEnterKeyWordsTaibenTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the keyboard's search action is handled; any other action returns false so
                // the system processes it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索的时候隐藏软键盘
                    if (StringUtils.isEmpty(v.getText().toString().trim())) {
                        ToastUtils.toast(getString(R.string.enterKeyWordsTaibenTitle));
                        // An empty keyword consumes the action with a toast and starts no search.
                        return true;
                    }
                    KeyboardUtils.hideKeyboard(mainActivity);
                    onRefresh();
                    flag = true;
                }
                return flag;
            }
        });

        folderAdapter.setOnItemChildClickListener(this);
        folderAdapter.setOnRVItemClickListener(this);
        //加载列表
        onMessage(getString(R.string.dataLoad));
        // The first folder load waits 1500 ms after the loading message is shown; tv_button only
        // serves as the view that posts the runnable.
        tv_button.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((HomePageContract.HomePagePresenter) mPresenter).loadFolders(mainActivity, etEnterKeyWordsTaibenTitle.getText().toString().trim());
            }
        }, 1500);
    }

    @Override
    public void onRefresh() {
        // The pull indicator is closed at once; progress and results then arrive through
        // onItemChanged or onItemRemoved.
        mRefreshLayout.refreshComplete();
        //刷新数据
        ((HomePageContract.HomePagePresenter) mPresenter).loadFolders(mainActivity, etEnterKeyWordsTaibenTitle.getText().toString().trim());
    }

    @Override
    public void onLoading() {
        // Load-more only closes its indicator; no further page is requested here.
        mRefreshLayout.loadMoreComplete();
    }

    @Override
    public void resetSearch() {
        super.resetSearch();
        // Restores the title bar, clears the keyword and reloads, the same steps as the cancel
        // button.
        KeyboardUtils.hideKeyboard(mainActivity);
        rl_titleTop.setVisibility(View.VISIBLE);
        llSearch.setVisibility(View.GONE);
        etEnterKeyWordsTaibenTitle.setText("");
        onRefresh();
    }

    @Override
    protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_button:
                // After a network or unexpected error, onItemRemoved sets this text to the
                // refreshing string, so a click then reloads instead of going to login.
                if (tv_button.getText().toString().contains(getString(R.string.refreshing))) {//刷新页面
                    onRefresh();
                    return;
                }
                mainActivity.startActivity(mainActivity, LoginActivity.class);
                // Finishes every activity except login, so going back cannot return to this
                // screen.
                ActivityStack.getInstance().finishOtherActivities(LoginActivity.class);
                break;
            case R.id.ll_videoTutorial:
                //视频教程
                mainActivity.jumpActivity(mainActivity, VideoTutorialActivity.class);
                break;
            // Swaps the title bar for the search bar and focuses input; no search starts until the
            // keyboard's search action.
            case R.id.ll_search1: //搜索框
                rl_titleTop.setVisibility(View.GONE);
                llSearch.setVisibility(View.VISIBLE);
                KeyboardUtils.showKeyboard(etEnterKeyWordsTaibenTitle); //显示软键盘
                break;
            // Clearing the text before onRefresh makes the reload use an empty keyword, which
            // brings back the full list.
            case R.id.tv_cancel:  //取消
                KeyboardUtils.hideKeyboard(mainActivity);
                rl_titleTop.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
                etEnterKeyWordsTaibenTitle.setText("");
                //刷新数据
                onRefresh();
                break;
        }
    }

    @Override
    public void onItemChildClick(ViewGroup parent, View childView, int position) {
        // Type 1 entries get their own handling for the spot icon and the count area. A type 1
        // click on any other child falls through to the general checks below, so, for example,
        // tapping the title of a type 1 entry also opens the editor.
        if (folderAdapter.getItem(position).getType() == 1 && childView.getId() == R.id.img_hpspot) {
            ((HomePageContract.HomePagePresenter) mPresenter).onSpotClickFolder(mainActivity, folderList.get(position));
            return;
        } else if (folderAdapter.getItem(position).getType() == 1 && childView.getId() == R.id.ll_num) {
            Intent intent = new Intent(mainActivity, TaibenFolderDetailsActivity.class);
            intent.putExtra("pid", folderList.get(position).getId());
            mainActivity.jumpActivity(mainActivity, intent);
            return;
        } else if (childView.getId() == R.id.img_hpspot) {
            ((HomePageContract.HomePagePresenter) mPresenter).onSpotClickItem(mainActivity, folderList.get(position));
            return;
        } else if (childView.getId() == R.id.ll_suspensionWindow) {//悬浮窗提词器
            ((HomePageContract.HomePagePresenter) mPresenter).onSuspensionWindowClick(mainActivity, folderList.get(position), folderList);
            return;
        } else if (childView.getId() == R.id.ll_teleprompterBoard) {//画中画提词器
            ((HomePageContract.HomePagePresenter) mPresenter).onTeleprompterBoardClick(mainActivity, folderList.get(position), folderList);
            return;
        } else if (childView.getId() == R.id.ll_shootingTeleprompter) { //拍摄提词器
            ((HomePageContract.HomePagePresenter) mPresenter).onShootingClick(mainActivity, folderList.get(position), folderList);
            return;
        } else if (childView.getId() == R.id.tv_title || childView.getId() == R.id.tv_content || childView.getId() == R.id.tv_time) {
            Intent intent = new Intent(mainActivity, EditActivity.class);
            intent.putExtra("folderBean", (Serializable) folderAdapter.getItem(position));
            mainActivity.jumpActivity(mainActivity, intent);
            return;
        }
    }

    @Override
    public void onRVItemClick(ViewGroup parent, View itemView, int position) {
        // Only type 1 rows react to a whole-row tap; other rows act only through their child
        // views.
        if (folderAdapter.getItem(position).getType() == 1) { //进入文件夹
            Intent intent = new Intent(mainActivity, TaibenFolderDetailsActivity.class);
            intent.putExtra("pid", folderAdapter.getItem(position).getId());
            mainActivity.jumpActivity(mainActivity, intent);
            return;
        }
    }

    /*
     * 填充banner
     * */
    @Override
    public void fillBannerItem(BGABanner banner, RoundedImageView itemView, RotationImgListBean.DataBean model, int position) {
        // FIT_XY stretches the image to fill the rounded view, ignoring its aspect ratio; the
        // placeholder shows until loading ends.
        itemView.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageLoader.load(mainActivity, model.getImageUrl(), itemView, R.mipmap.placeholderfigure);
    }

    /*
     * banner点击事件
     * */
    @Override
    public void onBannerItemClick(BGABanner banner, RoundedImageView itemView, RotationImgListBean.DataBean model, int position) {
        // Only the url values "1" and "2" are handled; any other value makes the click do nothing.
        if ("1".equals(model.getUrl())) {
            ((HomePageContract.HomePagePresenter) mPresenter).onBannerOneClick(mainActivity);
        } else if ("2".equals(model.getUrl())) {
            ((HomePageContract.HomePagePresenter) mPresenter).onBannerTwoClick(mainActivity);
        }
    }

    @Override
    public void onDataLoaded(HomePageContract.HomePagePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onItemChanged(String data, int flag) {
        onDismiss();
        // Flag 0 carries the folder-list JSON and flag 2 carries the banner JSON; other flags are
        // ignored after the loading dialog is closed.
        if (flag == 0) {
            // Returns once the loading dialog is closed, leaving the views unchanged while no
            // presenter exists.
            if (mPresenter == null) return;
            rvTelePrompter.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            ((HomePageContract.HomePagePresenter) mPresenter).loadBanner(mainActivity);

            // A successful folder response shows the list, hides the error layout and requests the
            // banner, before the JSON is checked.
            JsonUtils.init();
            ListAndFolderBean listAndFolderBean = JsonUtils.fromJson(data, ListAndFolderBean.class);
            // An unparsable or data-less response returns before the adapter is cleared. The old
            // items stay in it, but onItemRemoved hides the list.
            if (listAndFolderBean == null || listAndFolderBean.getData() == null) {
                onItemRemoved(getString(R.string.noTaiben), 0);
                return;
            }

            List<FolderBean> folders = listAndFolderBean.getData().getFolder(); //文件夹
            List<FolderBean> lists = listAndFolderBean.getData().getList(); //稿子

            folderAdapter.clear();

            // The four alternatives amount to "folders is null or empty, and lists is null or
            // empty". For example, folders null and lists of size 0 shows the no-scripts state.
            if ((folders == null && lists == null) || (folders == null && lists != null && lists.size() <= 0) ||
                    (folders != null && folders.size() <= 0 && lists == null) || (folders != null && folders.size() <= 0 && lists != null && lists.size() <= 0)) {
                onItemRemoved(getString(R.string.noTaiben), 0);
                return;
            }

            if (folderList == null) {
                folderList = new ArrayList<>();
            }
            folderList.clear();

            // Only scripts: for example, folders null and lists of size 3 fills the list with
            // those three entries.
            if ((folders == null && lists != null && lists.size() > 0) ||
                    folders != null && folders.size() <= 0 && (lists != null && lists.size() > 0)) { //只有list
                folderList.addAll(lists);
                folderAdapter.setData(folderList);
                return;
            } else if ((lists == null && folders != null && folders.size() > 0) ||
                    (lists != null && lists.size() <= 0 && folders != null && folders.size() > 0)) { //只有folder
                // Only folders: the lists are null or empty, and folders has at least one entry.
                folderList.addAll(folders);
                folderAdapter.setData(folderList);
                return;
            }

            //文件夹和列表都有则追加显示
            folderList.addAll(lists);
            // Scripts were appended just above, so folders follow them. With 2 scripts and 1
            // folder, the folder sits at position 2.
            folderList.addAll(folders);
            folderAdapter.setData(folderList);
        } else if (flag == 2) { //刷新首页滚动图片
            JsonUtils.init();
            RotationImgListBean bannerList = JsonUtils.fromJson(data, RotationImgListBean.class);
            // A null, data-less or empty banner response hides the banner.
            if (bannerList == null || (bannerList != null && bannerList.getData() == null) ||
                    (bannerList != null && bannerList.getData() != null && bannerList.getData().size() <= 0)) {
                banner.setVisibility(View.GONE);

                // The empty state is shown only if the list is also empty, so a missing banner
                // never hides loaded items.
                if (folderAdapter.getItemCount() <= 0) {
                    onItemRemoved(getString(R.string.noTaiben), 0);
                }
                return;
            }
            banner.setVisibility(View.VISIBLE);
            // With exactly one image, autoplay and swiping are both off; with two or more, both
            // are on.
            if (bannerList.getData().size() == 1) {
                banner.setAutoPlayAble(false);
                banner.setAllowUserScrollable(false);
            } else {
                banner.setAutoPlayAble(true);
                banner.setAllowUserScrollable(true);
            }
            banner.setBackground(null);
            // Images come from fillBannerItem; no tip texts are passed.
            banner.setData(R.layout.item_homepage_banner_image, bannerList.getData(), null);
        }
    }

    @Override
    public void onItemRemoved(String message, int flag) {
        // Flag 0 turns the page into the error layout. Any other flag just shows a toast, unless
        // isAuthError accepts the message.
        if (flag == 0) {
            rvTelePrompter.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            img_err.setVisibility(View.VISIBLE);
            tv_hintText.setVisibility(View.VISIBLE);
            hint.setText(mainActivity.getString(R.string.tryRefreshingPage));
            // The secondary hint gets default text but stays hidden; only the keyword-not-found
            // branch below shows it.
            hint.setVisibility(View.GONE);
            tv_button.setVisibility(View.VISIBLE);
            // When isAuthError accepts the message, the user is sent to login and the other
            // activities are finished; the error layout set above is left as is.
            if (isAuthError(message)) {//token验证不通过
                mainActivity.startActivity(mainActivity, LoginActivity.class);
                ActivityStack.getInstance().finishOtherActivities(LoginActivity.class);
                return;
            } else if (message.contains(getString(R.string.networkConnectionDisconnected))) {
                // Network branch: the button gets the refreshing text, which widgetClick checks,
                // and is then hidden.
                img_err.setImageResource(R.mipmap.img_error);
                tv_hintText.setText(mainActivity.getString(R.string.networkCrashed));
                tv_button.setText(mainActivity.getString(R.string.refreshing));
                tv_button.setVisibility(View.GONE);
            } else if (message.contains(mainActivity.getString(R.string.noTaiben))
                    && StringUtils.isEmpty(etEnterKeyWordsTaibenTitle.getText().toString())) {
                //无稿子
                img_err.setImageResource(R.mipmap.img_error);
                // No scripts and no keyword: the message itself becomes the hint text and the
                // button stays hidden.
                tv_hintText.setText(message);
                tv_button.setVisibility(View.GONE);
            } else if ((message.contains(mainActivity.getString(R.string.noTaiben))
                    && !StringUtils.isEmpty(etEnterKeyWordsTaibenTitle.getText().toString()))) { //根据关键字搜索不到
                // No scripts but a keyword was entered: the error image is hidden and a second
                // hint line is shown instead.
                img_err.setVisibility(View.GONE);
                tv_hintText.setText(mainActivity.getString(R.string.noTaiben));
                hint.setText(mainActivity.getString(R.string.changeSubjectSearchAgain));
                hint.setVisibility(View.VISIBLE);
                tv_button.setVisibility(View.GONE);
            } else { //程序异常
                // Any other message is shown as is, with the image and the hidden, refreshing-text
                // button as in the network case.
                img_err.setImageResource(R.mipmap.img_error);
                tv_hintText.setText(message);
                tv_button.setText(mainActivity.getString(R.string.refreshing));
                tv_button.setVisibility(View.GONE);
            }
            return;
        }
        if (isAuthError(message)) {//token验证不通过
            mainActivity.startActivity(mainActivity, LoginActivity.class);
            ActivityStack.getInstance().finishOtherActivities(LoginActivity.class);
            return;
        }
        // Outside flag 0, errors leave the layout as is and only raise a toast.
        ToastUtils.toast(message);
    }

    @Override
    public void onMsgEvent(MsgEvent msgEvent) {
        super.onMsgEvent(msgEvent);
        // The event data is treated as a String name. Only "RxBusHomePageEvent" reloads the
        // folders, keeping the current keyword.
        String eventName = (String) msgEvent.getData();
        if (eventName.equals("RxBusHomePageEvent")) {
            if (mPresenter == null) return;
            ((HomePageContract.HomePagePresenter) mPresenter).loadFolders(mainActivity, etEnterKeyWordsTaibenTitle.getText().toString().trim());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((HomePageContract.HomePagePresenter) mPresenter).onActivityResult(requestCode, resultCode, data, mainActivity, folderAdapter.getData());
    }

    @Override
    public void onDestroy() {
        ((HomePageContract.HomePagePresenter) mPresenter).onDestroy();
        // The presenter's onDestroy runs before the fragment's own teardown. The adapter is then
        // emptied and dropped.
        super.onDestroy();
        if (folderAdapter != null) {
            folderAdapter.clear();
        }
        folderAdapter = null;
    }
}
