/*
 * Binds home-list items to one of two layouts, choosing by type. Type 1 is shown as a folder and
 * any other type as a script. getItemViewType returns the layout id itself, and
 * setItemChildListener and fillData branch on the same type test, so each row's listeners and
 * bound views match the layout it was inflated from.
 */
package com.pribezo.teleprompter.adapter.main.homepagefragment;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

/**
 * 首页列表：台本（type 0）和文件夹（type 1）两种条目
 */
public class FolderAdapter extends BGARecyclerViewAdapter<FolderBean> {

    public FolderAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is a layout resource id, which the base adapter uses as the view
        // type.
        return getItem(position).getType() == 1 ? R.layout.item_homepage_folder : R.layout.item_homepage_taiben;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        // Both layouts share this view id, so it is registered before the branch.
        helper.setItemChildClickListener(R.id.img_hpspot);
        if (viewType == R.layout.item_homepage_folder) {
            // A folder row has only these two clickable children, and returning here skips the
            // script-only ids.
            helper.setItemChildClickListener(R.id.ll_num);
            return;
        }
        helper.setItemChildClickListener(R.id.ll_suspensionWindow);
        helper.setItemChildClickListener(R.id.ll_teleprompterBoard);
        helper.setItemChildClickListener(R.id.ll_shootingTeleprompter);
        helper.setItemChildClickListener(R.id.tv_title);
        helper.setItemChildClickListener(R.id.tv_content);
        helper.setItemChildClickListener(R.id.tv_time);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, FolderBean model) {
        helper.setText(R.id.tv_title, model.getTitle());
        if (model.getType() == 1) {
            // Only the folder layout has tv_num. The script fields below are set only for
            // non-folder rows.
            helper.setText(R.id.tv_num, model.getNum());
            return;
        }
        helper.setText(R.id.tv_content, model.getContent());
        helper.setText(R.id.tv_time, model.getUpdateTime());
    }
}
