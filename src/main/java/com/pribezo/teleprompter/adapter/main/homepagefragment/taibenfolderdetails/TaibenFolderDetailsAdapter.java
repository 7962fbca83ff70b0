/*
 * Lists the scripts inside one folder using a single row layout. It binds title, content and
 * update time, and only the img_hpspot icon reports child clicks.
 */
package com.pribezo.teleprompter.adapter.main.homepagefragment.taibenfolderdetails;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

/**
 * 文件夹内的台本列表
 */
public class TaibenFolderDetailsAdapter extends BGARecyclerViewAdapter<FolderBean> {

    public TaibenFolderDetailsAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_taibenfolderdetails);
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        helper.setItemChildClickListener(R.id.img_hpspot);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, FolderBean model) {
        helper.setText(R.id.tv_title, model.getTitle());
        helper.setText(R.id.tv_content, model.getContent());
        helper.setText(R.id.tv_time, model.getUpdateTime());
    }
}
