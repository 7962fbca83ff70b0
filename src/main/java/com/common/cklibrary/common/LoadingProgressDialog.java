/*
 * Progress dialog with its own layout that loops a frame animation above a text label. The message
 * and animation resource are fixed at construction and applied in onCreate. Touching outside the
 * dialog cancels it.
 */
package com.common.cklibrary.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.R;

public class LoadingProgressDialog extends ProgressDialog {
    private TextView loadingTextView;

    private ImageView mImageView;

    private String message;
    private int imageResId;

    private AnimationDrawable animationDrawable;

    public LoadingProgressDialog(Context context, String message, int imageResId) {
        super(context);
        this.message = message;
        this.imageResId = imageResId;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        // imageResId must be an animation-list drawable, or the cast to AnimationDrawable throws
        // ClassCastException.
        mImageView.setBackgroundResource(imageResId);
        animationDrawable = (AnimationDrawable) mImageView.getBackground();
        // Starting is posted to the view's queue, so it runs only after the view is attached to
        // the window rather than during onCreate.
        mImageView.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        loadingTextView.setText(message);
    }

    /**
     * Works only after onCreate has run, that is after the first show. Before that,
     * loadingTextView is null.
     */
    public void setContent(String content) {
        loadingTextView.setText(content);
    }

    private void initView() {
        setContentView(R.layout.dialog_loadprogress);
        loadingTextView = (TextView) findViewById(R.id.loadingTv);
        mImageView = (ImageView) findViewById(R.id.mImageView);
    }
}
