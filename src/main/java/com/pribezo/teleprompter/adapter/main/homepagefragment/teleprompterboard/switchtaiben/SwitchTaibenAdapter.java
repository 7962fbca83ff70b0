/*
 * A list for switching the active script that mixes folders and scripts. Type 1 rows use the
 * folder layout and any other type the script layout. Folder rows report clicks on their icon, and
 * script rows report clicks on their use label.
 */
package com.pribezo.teleprompter.adapter.main.homepagefragment.teleprompterboard.switchtaiben;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

/**
 * 切换台本列表：台本（type 0）可点“使用”，文件夹（type 1）点图标打开
 */
public class SwitchTaibenAdapter extends BGARecyclerViewAdapter<FolderBean> {

    public SwitchTaibenAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, which setItemChildListener compares against.
        return getItem(position).getType() == 1 ? R.layout.item_switchtaibenfolder : R.layout.item_switchtaiben;
    }

    @Override
    protected void setItemChildListener(BGAViewHolderHelper helper, int viewType) {
        if (viewType == R.layout.item_switchtaibenfolder) {
            helper.setItemChildClickListener(R.id.img_hpswtaibenclip);
        } else {
            helper.setItemChildClickListener(R.id.tv_inUse);
        }
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, FolderBean model) {
        helper.setText(R.id.tv_title, model.getTitle());
        if (model.getType() == 1) {
            // The count is passed as a format argument to the taibenNum string resource.
            helper.setText(R.id.tv_num, mContext.getString(R.string.taibenNum, model.getNum()));
        } else {
            // This passes a string resource id, not text. isSelect 1 shows inUse and any other
            // value shows use.
            helper.setText(R.id.tv_inUse, model.getIsSelect() == 1 ? R.string.inUse : R.string.use);
        }
    }
}
