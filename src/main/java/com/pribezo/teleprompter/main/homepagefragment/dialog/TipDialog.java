package com.pribezo.teleprompter.main.homepagefragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cklibrary.common.BaseDialog;
import com.kymjs.common.StringUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.dialog.multiplechoice.deletion.DeleteTaibenDialog;

import java.util.ArrayList;

/**
 * 选项dialog(首页文件夹的更多按钮)：删除文件夹
 */
public class TipDialog extends BaseDialog {

    private FolderBean folder;//点击的文件夹
    private DeleteTaibenDialog deleteDialog = null;

    public TipDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_taibenbounced);
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView() {
        ((RelativeLayout) findViewById(R.id.rl_dialog)).setOnClickListener(this);
        //文件夹只有删除
        findViewById(R.id.tv_edit).setVisibility(View.GONE);
        findViewById(R.id.tv_move).setVisibility(View.GONE);
        findViewById(R.id.tv_multipleChoice).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_delete)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_cancel)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_dialog:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_delete:
                if (deleteDialog == null) {
                    deleteDialog = new DeleteTaibenDialog(mContext);
                }
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                    ArrayList<Long> ids = new ArrayList<>();
                    ids.add(StringUtils.toLong(folder.getId()));
                    deleteDialog.setDeleteData(ids, 1, mContext.getString(R.string.whetherDeleteFolder));
                }
                dismiss();
                break;
        }
    }

    /**
     * 创建时和显示时各调用一次，只保存数据
     */
    public void setFolderBean(FolderBean folderBean) {
        folder = folderBean;
    }

    @Override
    public void cancel() {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
        deleteDialog = null;
        super.cancel();
    }
}
