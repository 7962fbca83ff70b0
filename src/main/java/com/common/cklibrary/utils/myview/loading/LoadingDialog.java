/*
 * Shows a full-screen loading dialog with a continuously spinning image and an optional caption.
 * Layout, view lookup and the animation start all happen in onCreate, so setText only works once
 * the dialog has been created. cancel stops the spin before handing over to the base dialog's
 * cancel.
 */
package com.common.cklibrary.utils.myview.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.R;
import com.common.cklibrary.common.BaseDialog;
import com.kymjs.common.StringUtils;

public class LoadingDialog extends BaseDialog {

    private Animation mAnimation;
    private ImageView mImageView;
    private TextView mTextView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.MyDialog31);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loadingbounced);
        initView();
        // This runs after setContentView, so the window already holds its content; stretching it
        // to MATCH_PARENT both ways makes the dialog cover the screen.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.loadingIv);
        mTextView = (TextView) findViewById(R.id.loadingTv);
        mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_round_rotate);
        mImageView.startAnimation(mAnimation);
    }

    public void setText(String text) {
        // Null or empty text hides the caption as GONE, so it takes no space instead of leaving a
        // blank line.
        if (StringUtils.isEmpty(text)) {
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText(text);
        }
    }

    @Override
    public void cancel() {
        // The null check lets cancel run before onCreate, while mImageView is still unset. Nulling
        // the field makes a second cancel skip the clearing.
        if (mAnimation != null) {
            mImageView.clearAnimation();
        }
        mAnimation = null;
        super.cancel();
    }
}
