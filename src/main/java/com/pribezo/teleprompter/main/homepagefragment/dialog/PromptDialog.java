/*
 * Options sheet for one item on the home page. Type 0 offers edit, move to folder and delete for a
 * script. Type 1 hides edit and move and leaves only delete. Edit and move open activities with
 * the item's bean or id. Delete opens a DeleteTaibenDialog that is kept in a field and reused, and
 * cancel tears that child dialog down too.
 */
package com.pribezo.teleprompter.main.homepagefragment.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.common.cklibrary.common.BaseDialog;
import com.kymjs.common.StringUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.main.homepagefragment.dialog.edit.EditActivity;
import com.pribezo.teleprompter.main.homepagefragment.dialog.multiplechoice.deletion.DeleteTaibenDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.taibenfolderlist.TaibenFolderListActivity;

import java.util.ArrayList;

/**
 * 选项dialog(首页台本的更多按钮)：编辑、移动到文件夹、删除
 */
public class PromptDialog extends BaseDialog {

    /**
     * Must be set through setFolderBean before edit, move or delete is tapped, since each of them
     * reads it.
     */
    private FolderBean folder;//点击的台本或文件夹
    private DeleteTaibenDialog deleteDialog = null;
    private final int type;// 0 台本，1 文件夹

    public PromptDialog(Context context) {
        this(context, 0);
    }

    /**
     * Protected, so code in other packages reaches type 1 only through a subclass such as
     * TipDialog.
     */
    protected PromptDialog(Context context, int type) {
        super(context, R.style.MyDialog3);
        this.type = type;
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
        findViewById(R.id.rl_dialog).setOnClickListener(this);
        findViewById(R.id.tv_edit).setOnClickListener(this);
        findViewById(R.id.tv_move).setOnClickListener(this);
        //没有多选模式，隐藏多选
        findViewById(R.id.tv_multipleChoice).setVisibility(View.GONE);
        if (type == 1) {//文件夹只有删除
            findViewById(R.id.tv_edit).setVisibility(View.GONE);
            findViewById(R.id.tv_move).setVisibility(View.GONE);
        }
        findViewById(R.id.tv_delete).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_dialog:
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_edit:
                Intent intent = new Intent(mContext, EditActivity.class);
                intent.putExtra("folderBean", folder);
                ((Activity) mContext).startActivity(intent);
                dismiss();
                break;
            case R.id.tv_move:
                ArrayList<Long> ids = new ArrayList<>();
                // The extra is a list even for a single item; here it holds only this item's id,
                // converted from its string form.
                ids.add(StringUtils.toLong(folder.getId()));
                Intent moveIntent = new Intent(mContext, TaibenFolderListActivity.class);
                moveIntent.putExtra("ids", ids);
                ((Activity) mContext).startActivity(moveIntent);
                dismiss();
                break;
            case R.id.tv_delete:
                if (deleteDialog == null) {
                    // Created on the first delete tap and reused afterwards until cancel() clears
                    // it.
                    deleteDialog = new DeleteTaibenDialog(mContext);
                }
                if (!deleteDialog.isShowing()) {
                    deleteDialog.show();
                    ArrayList<Long> deleteIds = new ArrayList<>();
                    deleteIds.add(StringUtils.toLong(folder.getId()));
                    // The data is set after show(). The confirmation text depends on type: folder
                    // wording for 1, script wording for 0.
                    deleteDialog.setDeleteData(deleteIds, type, mContext.getString(type == 1 ? R.string.whetherDeleteFolder : R.string.whetherDeleteTaiben));
                }
                // dismiss() does not go through cancel(), so the delete dialog just shown stays
                // open and the field keeps it.
                dismiss();
                break;
        }
    }

    public void setFolderBean(FolderBean folderBean) {
        folder = folderBean;
    }

    @Override
    public void cancel() {
        // Cancelling this sheet, for example with the back key, also closes a delete dialog still
        // on screen and drops it, so the next delete tap creates a new one.
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
        deleteDialog = null;
        super.cancel();
    }
}
