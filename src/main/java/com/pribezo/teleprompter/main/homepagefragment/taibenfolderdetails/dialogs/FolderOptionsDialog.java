/*
 * A full-screen options sheet for one item inside a folder. The item must be set through setFolder
 * before any option is tapped. Edit opens EditActivity with the item. The move button is
 * relabelled as remove and opens MoveFolderDialog, and delete opens DeleteTaibenDialog. Multiple
 * choice is hidden, and the backdrop or cancel closes the sheet. Child dialogs are created on
 * first use and reused; cancel closes and drops them.
 */
package com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.cklibrary.common.BaseDialog;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.kymjs.common.StringUtils;
import com.pribezo.teleprompter.main.homepagefragment.dialog.multiplechoice.deletion.DeleteTaibenDialog;
import com.pribezo.teleprompter.main.homepagefragment.dialog.edit.EditActivity;

import java.util.Collections;
import java.util.List;

/**
 * 选项dialog(在文件夹内)
 */

public class FolderOptionsDialog extends BaseDialog {

    /**
     * Read by every option click; if it is null, move and delete fail on getId.
     */
    private FolderBean folder;//点击dialog的选项的item
    private List<Long> selectedIds;//选中项的id
    /**
     * Created lazily in onClick and kept for reuse until cancel sets them back to null.
     */
    private DeleteTaibenDialog deleteDialog=null;
    private MoveFolderDialog moveDialog=null;

    public FolderOptionsDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_taibenbounced);
        initView();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window fills the screen, so taps that land on rl_dialog close the sheet.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView() {
        RelativeLayout rl_dialog = findViewById(R.id.rl_dialog);
        // Every view here reports to this dialog's own onClick.
        rl_dialog.setOnClickListener(this);
        TextView tv_edit = findViewById(R.id.tv_edit);
        tv_edit.setOnClickListener(this);
        TextView tv_move = findViewById(R.id.tv_move);
        tv_move.setText(mContext.getString(R.string.remove));
        tv_move.setOnClickListener(this);
        //文件夹内隐藏多选
        TextView tv_multipleChoice = findViewById(R.id.tv_multipleChoice);
        tv_multipleChoice.setVisibility(View.GONE);
        TextView tv_delete = findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(this);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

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
                intent.putExtra("folderBean",folder);
                ((Activity) mContext).startActivity(intent);
                dismiss();
                break;
            case R.id.tv_move://在文件夹里只有移除，没有移动
                if (moveDialog==null){
                    moveDialog=new MoveFolderDialog(mContext);
                }
                if (moveDialog != null && !moveDialog.isShowing()) {
                    moveDialog.show();
                    // The id is set after show; this works because MoveFolderDialog reads it only
                    // when its confirm button is tapped.
                    moveDialog.setId(folder.getId());
                }
                // Each option closes this sheet after opening its target; the child dialog stays
                // on screen and stays referenced.
                dismiss();
                break;
            case R.id.tv_delete:
                if (deleteDialog==null){
                    deleteDialog=new DeleteTaibenDialog(mContext);
                }
                if (deleteDialog != null && !deleteDialog.isShowing()) {
                    deleteDialog.show();
                    // Wraps the single item id in a one-element list, converting it from String to
                    // Long.
                    deleteDialog.setDeleteData(Collections.singletonList(StringUtils.toLong(folder.getId())), 0, mContext.getString(R.string.whetherDeleteTaiben));
                }
                dismiss();
                break;
        }
    }




    public void setFolder(FolderBean folderBean) {
        folder=folderBean;
    }

    @Override
    public void cancel() {
        if (selectedIds!=null){
            selectedIds.clear();
        }
        selectedIds=null;
        if (moveDialog != null && moveDialog.isShowing()) {
            moveDialog.cancel();
        }
        moveDialog=null;
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.cancel();
        }
        deleteDialog=null;
        super.cancel();
    }
}
