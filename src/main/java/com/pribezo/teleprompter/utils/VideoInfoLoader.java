package com.pribezo.teleprompter.utils;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * 读取网络视频的宽、高和时长。读取在后台线程进行，结果回到主线程；读不到时宽高和时长都为 0。
 */
public class VideoInfoLoader {

    private static VideoInfoLoader instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface VideoInfoCallback {
        void onInfoLoaded(float width, float height, float durationMs);
    }

    public static synchronized VideoInfoLoader getInstance() {
        if (instance == null) {
            instance = new VideoInfoLoader();
        }
        return instance;
    }

    public void loadVideoInfo(final String url, final VideoInfoCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                float width = 0, height = 0, duration = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(url, new HashMap<String, String>());
                    width = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    duration = Float.parseFloat(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    // 竖拍的视频以横向尺寸存放，旋转 90 或 270 度时宽高互换
                    String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    if ("90".equals(rotation) || "270".equals(rotation)) {
                        float w = width;
                        width = height;
                        height = w;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final float w = width, h = height, d = duration;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onInfoLoaded(w, h, d);
                    }
                });
            }
        }).start();
    }
}
