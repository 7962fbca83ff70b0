package com.pribezo.teleprompter.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载（Glide）
 */
public class ImageLoader {

    /**
     * @param model       地址、资源 id、文件等
     * @param placeholder 加载中和加载失败时显示的图片
     */
    public static void loadImage(Context context, Object model, ImageView imageView, int placeholder) {
        Glide.with(context)
                .load(model)
                .apply(new RequestOptions().placeholder(placeholder).error(placeholder))
                .into(imageView);
    }

    public static void load(Context context, Object model, ImageView imageView, int placeholder) {
        loadImage(context, model, imageView, placeholder);
    }
}
