/*
 * Hosts two tabs in one dialog fragment, FlashSettingFragment and SwitchTaibenFragment, and
 * selectTab swaps them into R.id.main_content. setState and setListener need to be called before
 * the dialog is shown. The mode passed to setState picks the opening tab, and the other values are
 * pushed into each child. The dialog implements both child listeners and forwards their events to
 * its own OnSettingsChangeListener. The window is sized from the orientation and the rotated flag,
 * and the active tab is recorded under the preference key isShow: 0 for settings, 1 for the folder
 * tab.
 */
package com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;
import static android.content.res.Configuration.ORIENTATION_PORTRAIT;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.common.BaseActivity;
import com.common.cklibrary.common.BaseDialogFragment;
import com.common.cklibrary.common.BaseSupportFragment;
import com.common.cklibrary.common.BindView;
import com.common.cklibrary.common.StorageConfig;
import com.kymjs.common.DensityUtils;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.utils.myview.rotatelayout.RotateLayout;

import java.util.List;

/**
 * <h2 color = red>闪烁设置</h2>
 * @des 功能选择对话框 <br/>
 *      mode 0：show的时候显示闪烁设置界面 <br/>
 *      mode 1：show的时候显示台本选择界面 <br/>
 *      mode 2：show的时候显示台本选择界面，且不写入isShow
 */
public class TeleprompterSettingsDialog extends BaseDialogFragment implements
        FlashSettingFragment.OnFlashSettingChangeListener, SwitchTaibenFragment.FolderListener{
    private BaseActivity activity;
    private OnSettingsChangeListener listener;

    @BindView(click = true, id = R.id.tv_flashSetting) private TextView flashSettingTab;
    @BindView(click = true, id = R.id.tv_switchTaiben) private TextView switchTaibenTab;
    @BindView(id = R.id.rotateLayout) private RotateLayout contentRotator;
    @BindView(click = true, id = R.id.img_back) public ImageView backImage;
    @BindView(click = true, id = R.id.img_hpsfback) private ImageView backButton;

    private FlashSettingFragment flashSettingFragment;
    private SwitchTaibenFragment switchTaibenFragment;

    /**
     * 0 opens the settings tab. 1 and 2 open the folder tab, and 2 also stops selectTab from
     * writing isShow. With any other value, onViewCreated selects no tab.
     */
    private int mode = 0;//模式 默认为闪烁设置
    /**
     * These copies change only through setState. onSettingsChanged forwards changes without
     * storing them, so selectTab(0) reapplies the values last passed to setState.
     */
    private int textColor;//字体颜色
    private int backgroundColor;//字体背景颜色
    private int textSize;//字体大小
    private int speed;//输出速度
    private int transparent;//背景透明度
    private boolean inscriptionOn = false;//智能题字是否开启
    private boolean standardLineOn = false;//显示标准线是否开启
    private boolean rotated = false;//对话框是否旋转
    /**
     * Updated by onFolderSelected, so a refresh of the folder tab uses the latest pick.
     */
    private FolderBean selectedFolder;
    private List<FolderBean> folderList;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (BaseActivity) getActivity();
        return inflater.inflate(R.layout.dialog_flashsettingswitchtaibenbounced, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // A transparent background with dimAmount 0 keeps the screen behind the dialog undimmed.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = 0.0f;
        // Reapplies the stored rotation now that the window exists. The orientation branches below
        // then override size and gravity; in landscape, for example, the window always ends as a
        // 352 dp wide panel at the right, whatever rotated holds.
        setRotated(rotated);
        if (activity.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE){
            //屏幕为横屏时
            params.width = DensityUtils.dip2px(352);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
        }else if (!rotated && activity.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT){
            //屏幕为竖屏时
            contentRotator.setAngle(0, false);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dip2px(352);
            params.gravity = Gravity.BOTTOM;
        }else if (rotated && activity.getResources().getConfiguration().orientation == ORIENTATION_PORTRAIT){
            //对话框旋转时
            contentRotator.setAngle(270, false);
            params.width = DensityUtils.getScreenW();
            params.height = DensityUtils.getScreenW();
            params.gravity = Gravity.BOTTOM;
        }
        params.windowAnimations = R.style.MyDialog3;
        dialogWindow.setAttributes(params);
        //设置窗口大小及位置
    }

    @Override protected void initData() {
        super.initData();
        // Both children get this dialog as their listener, so their events arrive in
        // onSettingsChanged and onFolderSelected below. Every selectTab call reuses these two
        // instances.
        flashSettingFragment = new FlashSettingFragment(this);//单独创建一个fragment实例
        switchTaibenFragment = new SwitchTaibenFragment(this, this);
    }

    @Override protected void onViewCreated(View contentView) {
        super.onViewCreated(contentView);
        // The back arrow starts hidden. While it is visible, selectTab(1) leaves the script
        // list's current content instead of reloading the list.
        backImage.setVisibility(View.INVISIBLE);
        if (mode == 0) {
            selectTab(0);
        } else if (mode == 1 || mode == 2) {
            selectTab(1);
        }
    }

    @Override protected void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_flashSetting:
                selectTab(0);
                break;
            case R.id.tv_switchTaiben:
                selectTab(1);
                break;
            case R.id.img_back:
                // Leaves the nested view: hiding the arrow lets selectTab(1) refresh again, and
                // the folder list is reloaded with the stored selection. Unlike selectTab(1), this
                // writes isShow as 1 even in mode 2.
                backImage.setVisibility(View.INVISIBLE);
                switchTaibenFragment.updateFolders(selectedFolder, folderList);
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "isShow", 1);
                break;
            case R.id.img_hpsfback:
                dismiss();
                break;
        }
    }

    public void addFragment(BaseSupportFragment fragment){
        switchChildFragment(R.id.main_content, fragment);
    }//显示切换的fragment

    public void selectTab(int pos) {
        // Resets both tabs to grey, normal weight and size 16 before the chosen tab is made white,
        // bold and size 18.
        flashSettingTab.setTextColor(getResources().getColor(R.color.fFAAAAAAColor));
        flashSettingTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        flashSettingTab.setTextSize(16);
        switchTaibenTab.setTextColor(getResources().getColor(R.color.fFAAAAAAColor));
        switchTaibenTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        switchTaibenTab.setTextSize(16);

        switch (pos) {
            case 0:
                flashSettingTab.setTextColor(getResources().getColor(R.color.white));
                flashSettingTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                flashSettingTab.setTextSize(18);
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "isShow", 0);
                // The fragment is swapped in before applyState runs. If its views are not bound
                // yet, applyState only stores the values and the fragment's initView applies them
                // later.
                addFragment(flashSettingFragment);
                flashSettingFragment.applyState(textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
                //把当前状态应用到闪烁设置面板上
                break;
            case 1:
                switchTaibenTab.setTextColor(getResources().getColor(R.color.white));
                switchTaibenTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                switchTaibenTab.setTextSize(18);
                if (mode != 2) {//模式2下不写入isShow
                    PreferenceHelper.write(activity, StorageConfig.FILENAME, "isShow", 1);
                }
                addFragment(switchTaibenFragment);
                // While the back arrow is visible, the folder tab keeps its current contents and
                // this return skips the refresh.
                if (backImage.getVisibility() == View.VISIBLE){
                    return;
                }
                switchTaibenFragment.updateFolders(selectedFolder, folderList);
                break;
            // Any other index, e.g. 5, behaves like 0 and opens the settings tab.
            default:
                flashSettingTab.setTextColor(getResources().getColor(R.color.white));
                flashSettingTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                flashSettingTab.setTextSize(18);
                PreferenceHelper.write(activity, StorageConfig.FILENAME, "isShow", 0);
                addFragment(flashSettingFragment);
                flashSettingFragment.applyState(textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);
                //把当前状态应用到闪烁设置面板上
                break;
        }
    }

    /**
     * The new orientation and the rotated flag decide size here, as in onStart. The rotator angle
     * is left unchanged.
     */
    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = 0.0f;
        if (newConfig.orientation == ORIENTATION_LANDSCAPE){
            //屏幕为横屏时
            params.width = DensityUtils.dip2px(352);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.RIGHT;
        }else if (!rotated && newConfig.orientation == ORIENTATION_PORTRAIT){
            //屏幕为竖屏时
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dip2px(352);
            params.gravity = Gravity.BOTTOM;
        }else if (rotated && newConfig.orientation == ORIENTATION_PORTRAIT){
            //对话框旋转时
            params.width = DensityUtils.getScreenW();
            params.height = DensityUtils.getScreenW();
            params.gravity = Gravity.BOTTOM;
        }
        dialogWindow.setAttributes(params);
    }

    public void setRotated(boolean rotated){
        this.rotated = rotated;
        // Before the dialog has a window, only the flag is stored, and onStart applies it later.
        if (getDialog() == null || getDialog().getWindow() == null){
            return;
        }
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.dimAmount = 0.0f;
        // Gravity is set to bottom in both cases, even in landscape, until onStart or
        // onConfigurationChanged sets it again.
        if (rotated){
            contentRotator.setAngle(270, false);
            params.width = DensityUtils.getScreenW();
            params.height = DensityUtils.getScreenW();
        }else{
            contentRotator.setAngle(0, false);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = DensityUtils.dip2px(352);
        }
        params.gravity = Gravity.BOTTOM;
        dialogWindow.setAttributes(params);
    }

    /**
     * Only stores values. Nothing is shown or pushed to the children until onViewCreated or a
     * later selectTab, so this must be called before showing.
     */
    public void setState(int mode, int textColor, int backgroundColor, int textSize, int speed, int transparent, boolean inscriptionOn, boolean standardLineOn, FolderBean selectedFolder, List<FolderBean> folderList) {
        this.mode = mode;
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.textSize = textSize;
        this.speed = speed;
        this.transparent = transparent;
        this.inscriptionOn = inscriptionOn;
        this.standardLineOn = standardLineOn;
        this.selectedFolder = selectedFolder;
        this.folderList = folderList;
    }//获取设置界面的当前状态

    public void setListener(OnSettingsChangeListener onSettingChangeListener) {
        this.listener = onSettingChangeListener;
    }

    @Override public void onSettingsChanged(FlashSettingFragment fragment, int textColor, int backgroundColor, int textSize, int speed, int transparent, boolean inscriptionOn, boolean standardLineOn) {
        // setListener must have been called before either child reports a change.
        listener.onSettingsChanged(fragment, textColor, backgroundColor, textSize, speed, transparent, inscriptionOn, standardLineOn);//回调监听数据变化
    }

    @Override public void onFolderSelected(SwitchTaibenFragment switchTaibenFragment, FolderBean folder) {
        // Stored before forwarding, so the next refresh of the folder tab uses this folder.
        this.selectedFolder = folder;
        listener.onFolderSelected(switchTaibenFragment, folder);//回调监听文件夹数据
    }

    @Override public void showDialog(FragmentManager fragmentManager) {
        super.showDialog(fragmentManager);
    }

    public interface OnSettingsChangeListener{
        void onSettingsChanged(FlashSettingFragment fragment, int textColor, int backgroundColor,
                               int fontSize, int speed, int transparent, boolean isAIInscriptionOpened,
                               boolean isStandardLineShowed);
        void onFolderSelected(SwitchTaibenFragment switchTaibenFragment, FolderBean folderBean);
    }
}
