package com.pribezo.teleprompter.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.jzvd.Jzvd;

/**
 * 列表中视频的自动播放与滑出释放
 */
public class ScrollVideoHelper {

    /**
     * 滑动停止后，播放可见范围内第一个完整显示的视频；已在播放的不重复开始
     */
    public static void autoPlay(RecyclerView recyclerView, int jzvdId, int firstVisible, int lastVisible) {
        if (firstVisible < 0 || recyclerView.getLayoutManager() == null) {
            return;
        }
        for (int i = 0; i <= lastVisible - firstVisible; i++) {
            View item = recyclerView.getLayoutManager().findViewByPosition(firstVisible + i);
            Jzvd player = item == null ? null : (Jzvd) item.findViewById(jzvdId);
            if (player == null) {
                continue;
            }
            Rect rect = new Rect();
            if (player.getLocalVisibleRect(rect) && rect.height() == player.getHeight()) {
                if (player.state != Jzvd.STATE_PLAYING && player.state != Jzvd.STATE_PREPARING) {
                    player.startButton.performClick();
                }
                return;
            }
        }
    }

    /**
     * 滑动中：正在播放的视频所在行滑出可见范围，或其可见部分少于 percent 时，释放视频（全屏时不释放）
     */
    public static void handleScrollOffset(int firstVisible, int lastVisible, float percent) {
        Jzvd current = Jzvd.CURRENT_JZVD;
        if (current == null || current.positionInList < 0 || current.screen == Jzvd.SCREEN_FULLSCREEN) {
            return;
        }
        Rect rect = new Rect();
        boolean outside = current.positionInList < firstVisible || current.positionInList > lastVisible;
        if (outside || !current.getLocalVisibleRect(rect) || rect.height() < current.getHeight() * percent) {
            Jzvd.releaseAllVideos();
        }
    }
}
