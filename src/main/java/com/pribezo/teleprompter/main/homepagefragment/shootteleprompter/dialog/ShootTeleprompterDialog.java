/*
 * A floating teleprompter window shown as a non-modal dialog near the top of the screen, whose
 * buttons hand their work to a ShootContract presenter for scrolling, playback, settings and
 * window sizing. onCreate sizes the window and initView creates the presenter and gives it the
 * views; show() then reads a stored recording status to reset or pause the scroll. Two touch
 * listeners share the coordinate fields and hasMoved: the move button drags the window and the
 * fullscreen button resizes it. Both pass every event on to one gesture detector, and isRotated
 * decides which axis a resize drag doubles.
 */
package com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.cklibrary.common.BaseDialog;
import com.common.cklibrary.common.StorageConfig;
import com.common.cklibrary.entity.MsgEvent;
import com.common.cklibrary.utils.myview.CustomScrollView;
import com.kymjs.common.DensityUtils;
import com.kymjs.common.Log;
import com.kymjs.common.PreferenceHelper;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;
import com.pribezo.teleprompter.utils.myview.rotatelayout.RCRotateLayout;

import java.util.List;

/**
 * Acts as the View side of ShootContract. The presenter is kept in mPresenter and cast to
 * ShootContract.Presenter at each use.
 */
public class ShootTeleprompterDialog extends BaseDialog implements ShootContract.View {
    private ImageView backButton;
    private ImageView moveButton;
    private ImageView settingsButton;
    private ImageView toggleDirectionButton;
    private ImageView topButton;
    private ImageView fullscreenButton;
    private ImageView showButton;
    private ImageView markingButton;
    private CustomScrollView scrollView;
    private TextView lineText;
    private TextView contentText;
    private ImageView playButton;
    private RCRotateLayout rotateLayout;
    /**
     * layoutParams is the object read from this window in onCreate. Both touch listeners change it
     * in place and write it back with setAttributes, and it is also passed to the presenter's
     * updateWindowParams.
     */
    private Window window;
    private WindowManager.LayoutParams layoutParams;

    GestureDetector mGestureDetector;
    private int lastRawX = 0;
    private int lastRawY = 0;
    private int currentRawX = 0;
    private int currentRawY = 0;
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;

    private FolderBean folder = null;
    private List<FolderBean> folders = null;
    /**
     * Set to true on ACTION_UP when the finger ended at least 1px away from where it went down.
     * GestureListener reads it.
     */
    private boolean hasMoved;
    /**
     * Switched by the direction button. It selects the 270 or 0 degree layout and the resize rules
     * in FullscreenTouchListener.
     */
    private boolean isRotated = false;
    /**
     * initView passes this reference to the presenter during onCreate. Calling setCallback after
     * the dialog is first shown does not change what the presenter already holds.
     */
    private ActionListener callback;

    @Override
    public void onDataLoaded(ShootContract.Presenter presenter) {
        // Replaces the presenter that initView created.
        setPresenter(presenter);
    }

    @Override
    public void onItemChanged(String objs, int index) {
        // Both callbacks ignore their key and index and just end with onDismiss.
        handleSelected(objs, index);
    }

    @Override
    public void onItemRemoved(String objs, int index) {
        handleDismissed(objs, index);
    }


    /**
     * Keeps the folder and the list, which onCreate later hands to the presenter's setup.
     */
    public ShootTeleprompterDialog(Context context, FolderBean folder, List<FolderBean> folders) {
        super(context, R.style.MyDialog3);
        this.folder = folder;
        this.folders = folders;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_shootteleprompterbounced);
        initView();
        window = getWindow();
        layoutParams = window.getAttributes();
        // The window is full screen width minus 16dp, 360dp high, and 60dp below the top. At a
        // density of 3 on a 1080px-wide screen this gives 1080 - 48 = 1032px wide, 1080px high and
        // a y of 180px.
        layoutParams.width = DensityUtils.getScreenW() - DensityUtils.dip2px(16);
        layoutParams.height = DensityUtils.dip2px(360);
        layoutParams.x = 0;
        layoutParams.y = DensityUtils.dip2px(60);
        layoutParams.gravity = Gravity.TOP;
        // Assigning the flag with = clears any other window flags. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the window reach the windows behind it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        // The presenter must exist before the setup call at the end, which also needs
        // every view found below.
        mPresenter = new ShootTeleprompterPresenter(this);
        // The back button and tv_1 are hidden in this dialog, so only the remaining controls are
        // wired.
        rotateLayout = findViewById(R.id.rotateLayout);
        backButton = findViewById(R.id.img_hpswback);
        backButton.setVisibility(View.GONE);
        findViewById(R.id.tv_1).setVisibility(View.GONE);
        toggleDirectionButton = findViewById(R.id.img_hpswtowardsright);
        toggleDirectionButton.setOnClickListener(this);
        topButton = findViewById(R.id.img_hpswtop);
        topButton.setOnClickListener(this);
        showButton = findViewById(R.id.img_hpswshow);
        showButton.setOnClickListener(this);
        playButton = findViewById(R.id.img_play);
        playButton.setOnClickListener(this);
        lineText = findViewById(R.id.tv_line);
        scrollView = findViewById(R.id.scrollView);
        contentText = findViewById(R.id.tv_content);
        contentText.setOnClickListener(this);
        moveButton = findViewById(R.id.img_hpswmove);
        // The detector must exist before the move and fullscreen listeners run, because both pass
        // every event to it.
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
        moveButton.setOnTouchListener(new MoveTouchListener());
        moveButton.setOnClickListener(this);
        markingButton = findViewById(R.id.img_hpswmarking);
        markingButton.setOnClickListener(this);
        settingsButton = findViewById(R.id.img_hpswset);
        settingsButton.setOnClickListener(this);
        fullscreenButton = findViewById(R.id.img_hpswfullscreen);
        fullscreenButton.setOnTouchListener((new FullscreenTouchListener()));
        fullscreenButton.setOnClickListener(this);
        ((ShootContract.Presenter) mPresenter).setup(this, callback, this.folder, this.folders, this.rotateLayout, this.scrollView, this.contentText, this.lineText, this.playButton);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The move and fullscreen ids have no case here, so their clicks reach only super.onClick.
        switch (view.getId()) {
            case R.id.img_hpswmarking:
                ((ShootContract.Presenter) mPresenter).toggleStandardLine(this.lineText);
                break;
            case R.id.img_hpswset:
                ((ShootContract.Presenter) mPresenter).showSettings(mContext, folders);
                break;
            case R.id.img_hpswshow:
                ((ShootContract.Presenter) mPresenter).showFloatingIcon(mContext);
                break;
            case R.id.img_hpswtop:
                ((ShootContract.Presenter) mPresenter).resetScroll(this.scrollView, View.FOCUS_UP);
                break;
            case R.id.img_hpswtowardsright:
                // Turns the layout to 270 degrees or back to 0 and swaps the arrow icon. The
                // presenter is then told the new state so it can refit the window and text.
                if (!isRotated) {
                    isRotated = true;
                    rotateLayout.setAngle(270, false);
                    toggleDirectionButton.setImageResource(R.mipmap.img_hpfstoleft);


                    ((ShootContract.Presenter) mPresenter).updateWindowParams(isRotated, layoutParams, contentText);
                } else {
                    isRotated = false;
                    toggleDirectionButton.setImageResource(R.mipmap.img_hpswtowardsright);
                    rotateLayout.setAngle(0, false);

                    ((ShootContract.Presenter) mPresenter).updateWindowParams(isRotated, layoutParams, contentText);
                }

                break;
            case R.id.img_play:
                ((ShootContract.Presenter) mPresenter).onStartClick((Activity) mContext);
                break;
            case R.id.tv_content:
                ((ShootContract.Presenter) mPresenter).showPlayStateIcon();
                break;
            default:
                break;
        }
    }

    /**
     * An index of 0 selects the icon set whose names end in 1. Any other value selects the plain
     * set.
     */
    public void setButtonTheme(int index) {
        if (index == 0) {
            backButton.setImageResource(R.mipmap.img_hpswback1);
            toggleDirectionButton.setImageResource(R.mipmap.img_hpswtowardsright1);
            topButton.setImageResource(R.mipmap.img_hpswtop1);
            showButton.setImageResource(R.mipmap.img_hpswshow1);
            moveButton.setImageResource(R.mipmap.img_hpswmove1);
            markingButton.setImageResource(R.mipmap.img_hpswmarking1);
            settingsButton.setImageResource(R.mipmap.img_hpswset1);
            fullscreenButton.setImageResource(R.mipmap.img_hpswfullscreen1);
        } else {
            backButton.setImageResource(R.mipmap.img_hpswback);
            toggleDirectionButton.setImageResource(R.mipmap.img_hpswtowardsright);
            topButton.setImageResource(R.mipmap.img_hpswtop);
            showButton.setImageResource(R.mipmap.img_hpswshow);
            moveButton.setImageResource(R.mipmap.img_hpswmove);
            markingButton.setImageResource(R.mipmap.img_hpswmarking);
            settingsButton.setImageResource(R.mipmap.img_hpswset);
            fullscreenButton.setImageResource(R.mipmap.img_hpswfullscreen);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mPresenter == null) {
            return;
        }
        ((ShootContract.Presenter) mPresenter).onStart();
    }

    @Override
    public void onStop() {
        if (mPresenter == null) {
            return;
        }
        ((ShootContract.Presenter) mPresenter).onStop();
    }

    /**
     * Unlike pauseScroll, these public calls do not check whether a presenter exists before using
     * it.
     */
    public void startPlayback() {
        ((ShootContract.Presenter) mPresenter).onStartClick((Activity) mContext);

    }

    public void scrollToTop() {
        ((ShootContract.Presenter) mPresenter).scrollToTop();
    }

    public void pauseScroll() {
        if (mPresenter == null) {
            return;
        }
        ((ShootContract.Presenter) mPresenter).pauseScroll();
    }

    public void stopScroll() {
        ((ShootContract.Presenter) mPresenter).stopScroll();
    }


    @Override
    public void show() {
        super.show();
        if (mPresenter == null) {
            return;
        }
        ((ShootContract.Presenter) mPresenter).updateWindowParams(isRotated, layoutParams, contentText);

        // The default is 0 when nothing is stored, so a missing value takes the scrollToTop
        // branch. Any value other than 0 or 2 leaves the dialog as it is.
        int s = PreferenceHelper.readInt(mContext, StorageConfig.FILENAME, "recordingStatus", 0);
        if (s == 0) {
            scrollToTop();
        } else if (s == 2) {
            pauseScroll();
        }
    }

    /**
     * Only takes effect for the presenter if called before the first show, when initView passes
     * the callback on.
     */
    public void setCallback(ActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onMessageEvent(MsgEvent event) {
        super.onMessageEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, @NonNull KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || ((ShootContract.Presenter) mPresenter).canDismiss(mContext)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public void setPresenter(ShootContract.Presenter presenter) {
        mPresenter = presenter;
    }

    public void handleSelected(String key, int index) {
        onDismiss();
    }

    public void handleDismissed(String key, int index) {
        onDismiss();
    }

    @Override
    public void cancel() {
        ((ShootContract.Presenter) mPresenter).onDestroy();
        super.cancel();
    }

    public interface ActionListener {

        /**
         * The presenter receives this listener together with the dialog, and the int is handed
         * back as is.
         */
        void onAction(ShootTeleprompterDialog dialog, int i);
    }

    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * A confirmed single tap only logs, and only when the finger did not move. The default
         * result is returned either way.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (!hasMoved) {
                System.out.println("onclick");
            }
            return super.onSingleTapConfirmed(e);
        }
    }

    private class FullscreenTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hasMoved = false;
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentRawX = (int) motionEvent.getRawX();
                    currentRawY = (int) motionEvent.getRawY();
                    // Deltas are measured in raw screen pixels from the previous event, not from
                    // the first touch-down.
                    int moveHeight = currentRawY - lastRawY;
                    int moveWidth = currentRawX - lastRawX;
                    Log.d("moveWidth", "moveWidth=" + moveWidth);
                    Log.d("moveWidth", "layoutParams.width=" + (DensityUtils.getScreenW() - DensityUtils.dip2px(16)));
                    Log.d("moveWidth", "layoutParams.width1=" + (DensityUtils.getScreenW() - DensityUtils.dip2px(16) + moveWidth));
                    if (!isRotated) {
                        // When not rotated, the width changes by twice the horizontal drag and is
                        // clamped between 200dp and the screen width. For example, 900px plus a
                        // 30px drag gives 960px.
                        int newWidth = layoutParams.width + moveWidth * 2;
                        int width;
                        if (newWidth < DensityUtils.dip2px(200)) {
                            width = DensityUtils.dip2px(200);
                        } else if (DensityUtils.dip2px(200 ) >= 200 && newWidth <= DensityUtils.getScreenW()) {
                            width = layoutParams.width + moveWidth * 2;
                        } else {
                            width = DensityUtils.getScreenW();
                        }
                        layoutParams.width = width;
                        // The height follows the vertical drag one to one and is clamped between
                        // 200dp and the screen height. For example, 1000px plus a -50px drag gives
                        // 950px.
                        int newHeight = layoutParams.height + moveHeight;
                        int height;
                        if (newHeight <= DensityUtils.dip2px(200)) {
                            height = DensityUtils.dip2px(200);
                        } else if (newHeight >= DensityUtils.dip2px(200) && newHeight <= DensityUtils.getScreenH()) {
                            height = layoutParams.height + moveHeight;
                        } else {
                            height = DensityUtils.getScreenH();
                        }
                        layoutParams.height = height;
                    } else {

                        // When rotated, the vertical drag is doubled into the height, and the
                        // horizontal drag is subtracted from the width. Dragging 20px to the right
                        // shrinks an 800px width to 780px, within the same 200dp and screen
                        // limits.
                        int newHeight = layoutParams.height + moveHeight * 2;
                        int height;
                        if (newHeight < DensityUtils.dip2px(200)) {
                            height = DensityUtils.dip2px(200);
                        } else if (DensityUtils.dip2px(200 ) >= 200 && newHeight <= DensityUtils.getScreenH()) {
                            height = layoutParams.height + moveHeight * 2;
                        } else {
                            height = DensityUtils.getScreenH();
                        }

                        int newWidth = layoutParams.width - moveWidth;
                        int width;
                        if (newWidth <= DensityUtils.dip2px(200)) {
                            width = DensityUtils.dip2px(200);
                        } else if (newWidth >= DensityUtils.dip2px(200) && newWidth <= DensityUtils.getScreenW()) {
                            width = layoutParams.width - moveWidth;
                        } else {
                            width = DensityUtils.getScreenW();
                        }
                        layoutParams.width = width;
                        layoutParams.height = height;
                    }
                    // The new size is applied to the window first, and then the presenter gets the
                    // same params so it can fit the text to them.
                    window.setAttributes(layoutParams);

                    ((ShootContract.Presenter) mPresenter).updateWindowParams(isRotated, layoutParams, contentText);
                    // Storing the current point makes the next ACTION_MOVE apply only the new
                    // movement rather than the total since touch-down.
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) motionEvent.getX();
                    upY = (int) motionEvent.getY();
                    // Any difference of at least 1px in view-local coordinates between down and up
                    // counts as a move and suppresses the tap log.
                    if (Math.abs(downX - upX) >= 1 || Math.abs(downY - upY) >= 1) {
                        hasMoved = true;
                    }
                    break;
            }
            // Every event goes to the gesture detector, and its return value decides whether the
            // touch counts as consumed.
            return mGestureDetector.onTouchEvent(motionEvent);
        }

    }

    private class MoveTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    hasMoved = false;
                    lastRawX = (int) motionEvent.getRawX();
                    lastRawY = (int) motionEvent.getRawY();
                    downX = (int) motionEvent.getX();
                    downY = (int) motionEvent.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    currentRawX = (int) motionEvent.getRawX();
                    currentRawY = (int) motionEvent.getRawY();
                    layoutParams.x += (currentRawX - lastRawX);
                    // At a density of 3 the limit is 180px. A y of 200 with a -50px drag gives
                    // 150, which is raised to 180.
                    int y = layoutParams.y + currentRawY - lastRawY;
                    //限制Y不小于60dp
                    if (y <= DensityUtils.dip2px(60)) {
                        y = DensityUtils.dip2px(60);
                    }
                    layoutParams.y = y;
                    // Each move is applied to the window right away, and the last position is
                    // updated so that deltas do not add up twice.
                    window.setAttributes(layoutParams);
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    break;
                case MotionEvent.ACTION_UP:
                    upX = (int) motionEvent.getX();
                    upY = (int) motionEvent.getY();
                    // Uses the same 1px rule as the fullscreen listener to mark the gesture as a
                    // move.
                    if (Math.abs(downX - upX) >= 1 || Math.abs(downY - upY) >= 1) {
                        hasMoved = true;
                    }
                    break;
            }
            return mGestureDetector.onTouchEvent(motionEvent);
        }
    }
}
