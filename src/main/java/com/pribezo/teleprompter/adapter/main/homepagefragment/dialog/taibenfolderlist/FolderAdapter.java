/*
 * Lists folders in one layout where a check image marks the selected entry. Only the image is
 * registered for child clicks.
 */
package com.pribezo.teleprompter.adapter.main.homepagefragment.dialog.taibenfolderlist;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

/**
 * 选择文件夹列表（单选）
 */
public class FolderAdapter extends BGARecyclerViewAdapter<FolderBean> {

    public FolderAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_taibenfolderlist);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.img_hpselected);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, FolderBean model) {
        helper.setText(R.id.tv_title, model.getTitle());
        // The image depends only on the model's isSelect, with 1 giving the selected icon, so a
        // selection change appears once the row is bound again.
        helper.setImageResource(R.id.img_hpselected, model.getIsSelect() == 1 ? R.mipmap.img_folderselected : R.mipmap.img_folderunselected);
    }
}
