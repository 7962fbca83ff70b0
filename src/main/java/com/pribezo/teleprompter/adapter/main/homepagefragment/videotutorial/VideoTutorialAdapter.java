/*
 * Shows one video player per tutorial row. Each bind points the row's player at the item's video,
 * records the row position on the player, and loads the cover image into the player's poster view
 * with Glide.
 */
package com.pribezo.teleprompter.adapter.main.homepagefragment.videotutorial;

import android.support.v7.widget.RecyclerView;

import cn.bingoogolapple.androidcommon.adapter.BGARecyclerViewAdapter;
import cn.bingoogolapple.androidcommon.adapter.BGAViewHolderHelper;

import com.bumptech.glide.Glide;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.videotutorial.VideoTutorialBean;
import com.pribezo.teleprompter.utils.myview.JzvdCustomStd;

/**
 * 视频教程列表：每行一个播放器
 */
public class VideoTutorialAdapter extends BGARecyclerViewAdapter<VideoTutorialBean.DataBean.ListBean> {

    public VideoTutorialAdapter(RecyclerView recyclerView) {
        super(recyclerView, R.layout.item_videotutorial);
    }

    @Override
    protected void fillData(BGAViewHolderHelper helper, int position, VideoTutorialBean.DataBean.ListBean model) {
        helper.setText(R.id.tv_title, model.getTitle());
        JzvdCustomStd player = helper.getView(R.id.js_video);
        // Because rows are recycled, setUp runs on every bind so a reused player is pointed at the
        // new row's video.
        player.setUp(model.getVideoUrl(), model.getTitle());
        // The player keeps its row position in this public field, which is updated on every bind.
        player.positionInList = position;
        Glide.with(mContext).load(model.getCoverUrl()).into(player.posterImageView);
    }
}
