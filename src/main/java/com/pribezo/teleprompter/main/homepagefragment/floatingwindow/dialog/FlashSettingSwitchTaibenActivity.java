/*
 * Transparent activity that hosts TeleprompterSettingsDialog for the floating window. initView
 * fills the dialog from the intent extras and shows it. Each settings change is sent to
 * FloatingService as ACTION_APPLY_SETTINGS with the values as extras, and a picked script is sent
 * as a plain folderBean start. When the dialog fragment detaches, the activity stops
 * FlashSettingSwitchTaibenService and finishes.
 */
package com.pribezo.teleprompter.main.homepagefragment.floatingwindow.dialog;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.common.cklibrary.common.BaseActivity;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.floatingwindow.FloatingService;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.FlashSettingFragment;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.SwitchTaibenFragment;
import com.pribezo.teleprompter.main.homepagefragment.teleprompterboard.settings.TeleprompterSettingsDialog;

import java.util.List;

/**
 * 悬浮窗的闪烁设置/切换台本面板：透明页面，显示提词板的设置对话框（TeleprompterSettingsDialog），
 * 设置变化和选中的台本交给FloatingService；对话框关闭时页面和FlashSettingSwitchTaibenService一起结束。
 */
public class FlashSettingSwitchTaibenActivity extends BaseActivity implements TeleprompterSettingsDialog.OnSettingsChangeListener {

    private TeleprompterSettingsDialog settingsDialog;

    @Override
    public void onRelease() {
        //透明页面，只显示设置对话框
    }

    @Override
    public void initView() {
        super.initView();
        Intent intent = getIntent();
        settingsDialog = new TeleprompterSettingsDialog();
        settingsDialog.setListener(this);
        settingsDialog.setRotated(intent.getBooleanExtra("isRight", false));
        // Missing extras default to white text, size 25, speed 36, transparency 75, AI inscription
        // off and standard line on; folderBean and folderBeanList are null when absent.
        settingsDialog.setState(intent.getIntExtra("isShow", 0), intent.getIntExtra("textColor", getResources().getColor(R.color.white)),
                intent.getIntExtra("backgroundColor", R.color.a000000Color), intent.getIntExtra("textSize", 25),
                intent.getIntExtra("speed", 36), intent.getIntExtra("transparent", 75),
                intent.getBooleanExtra("isAIInscription", false), intent.getBooleanExtra("isStandardLine", true),
                (FolderBean) intent.getSerializableExtra("folderBean"), (List<FolderBean>) intent.getSerializableExtra("folderBeanList"));
        // Registered before showDialog, so the detach of this dialog cannot be missed. The false
        // argument limits the callback to fragments added directly to this manager, not nested
        // ones.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDetached(FragmentManager fm, Fragment f) {
                // Other fragments of this manager are ignored; only the settings dialog ends the
                // page, and it also stops the service paired with this panel.
                if (f == settingsDialog) {
                    stopService(new Intent(FlashSettingSwitchTaibenActivity.this, FlashSettingSwitchTaibenService.class));
                    finish();
                }
            }
        }, false);
        settingsDialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void onSettingsChanged(FlashSettingFragment fragment, int textColor, int backgroundColor, int fontSize, int speed,
                                  int transparent, boolean isAIInscriptionOpened, boolean isStandardLineShowed) {
        // The extra keys must match those FloatingService reads in its ACTION_APPLY_SETTINGS
        // branch, and every change sends the full set of values.
        Intent intent = new Intent(this, FloatingService.class).setAction(FloatingService.ACTION_APPLY_SETTINGS);
        intent.putExtra("textColor", textColor);
        intent.putExtra("backgroundColor", backgroundColor);
        intent.putExtra("textSize", fontSize);
        intent.putExtra("speed", speed);
        intent.putExtra("transparent", transparent);
        intent.putExtra("isAIInscription", isAIInscriptionOpened);
        intent.putExtra("isStandardLine", isStandardLineShowed);
        startService(intent);
    }

    @Override
    public void onFolderSelected(SwitchTaibenFragment switchTaibenFragment, FolderBean folderBean) {
        // No action is set, so FloatingService treats this as a script switch once its window
        // exists.
        startService(new Intent(this, FloatingService.class).putExtra("folderBean", folderBean));
    }
}
