/*
 * A small floating button in its own dialog window, which can be dragged and opens the
 * script-creation screen for the current folder. onCreate sizes the window to its content and
 * places it near the bottom centre. initView's touch listener moves the window under the finger
 * and, on release, snaps it to the nearest screen edge. The same layoutParams and window objects
 * are shared between onCreate and the listener. A tap launches CreateTaibenActivity with the
 * folder id given to setData, and the back key finishes the hosting Activity.
 */
package com.pribezo.teleprompter.main.homepagefragment.taibenfolderdetails.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.common.cklibrary.common.BaseDialog;
import com.kymjs.common.DensityUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.main.createtaiben.CreateTaibenActivity;
import com.pribezo.teleprompter.utils.ScreenUtils;

/**
 * 文件夹多选点击右下脚的创建台本悬浮窗 (在具体的文件夹中使用)
 */

public class FloatingFolderDialog extends BaseDialog {
    private LinearLayout contentLayout;//内容布局
    private WindowManager.LayoutParams layoutParams;//布局参数
    private Window window;
    /**
     * Display size in pixels, read in onCreate; only the release snapping uses them, so they stay
     * 0 until the dialog has been created.
     */
    private int width;// 屏幕的宽度
    private int height;// 屏幕的高度

    /**
     * Sent to CreateTaibenActivity as the "pid" extra; it stays empty unless setData runs before
     * the tap.
     */
    private String pid="";//文件夹id

    public FloatingFolderDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_createtextfloatingbounced);
        initView();
        // initView has already attached the listener that reads window and layoutParams; touches
        // only arrive after both are assigned here.
        window = getWindow(); // 得到对话框窗口

        //获取屏幕宽高
        WindowManager windowManager = window.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // Params
        layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // For example, on a 1080 px wide screen at density 3, x = 540 - 102 = 438; with a screen
        // height of 1920, y = 1920 - 258 = 1662.
        layoutParams.x = DensityUtils.getScreenW() / 2 - DensityUtils.dip2px(34);// 中间
        layoutParams.y = ScreenUtils.getScreenHeight(mContext) - DensityUtils.dip2px(86);// 下

        // LEFT|TOP makes x and y offsets from the top-left corner, which this start position and
        // the drag and snap math all assume.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        // Touches outside this small window pass to the window behind it; the plain assignment
        // replaces the window's earlier flags instead of adding to them.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);

    }

    private void initView() {

        contentLayout = findViewById(R.id.ll_dialog);
        // Measuring with UNSPECIFIED gives the layout its natural size now, so getMeasuredWidth
        // and getMeasuredHeight are set before the touch math needs them.
        contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        //使悬浮窗可拖动
        contentLayout.setOnTouchListener(new View.OnTouchListener() {
            int oldX = 0;
            int oldY = 0;
            int newX = 0;
            int newY = 0;
            // These fields live on the listener and carry over between events; newX and newY keep
            // the last snapped position.
            boolean isMove = false;// 根据此参数判断是否拖动窗口

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = (int) event.getRawX();
                        oldY = (int) event.getRawY();
                        isMove = false;// 如果按下不松开手，isMove==false
                        // Returning false lets the view track the press itself, so a tap can still
                        // reach the click listener.
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        int tempX = (int) event.getRawX();
                        int tempY = (int) event.getRawY();
                        int moveX = Math.abs(tempX - oldX);
                        int moveY = Math.abs(tempY - oldY);
                        // Either axis moving at least 5 px from the down point makes a drag, so a
                        // purely horizontal or vertical slide moves the bubble too.
                        if (5 <= moveX || 5 <= moveY) {// 连续移动才视为拖动
                            isMove = true;
                            // Centres the window on the finger: a raw x of 500 with a measured
                            // width of 136 gives x = 432.
                            layoutParams.x = (int) event.getRawX() - contentLayout.getMeasuredWidth() / 2;// 刷新
                            layoutParams.y = (int) event.getRawY() - contentLayout.getMeasuredHeight() / 2;// 刷新
                            window.setAttributes(layoutParams);// 刷新显示
                            return true;
                        } else {
                            isMove = false;
                            return false;
                        }
                    case MotionEvent.ACTION_UP:// 松开手即悬浮窗将停靠最近的边线
                        int x = (int) event.getRawX();
                        int y = (int) event.getRawY();
                        // Bands are one view-height deep at the top and bottom; in between, the
                        // side depends on the view's left edge against mid-screen. On a 1080x1920
                        // screen with a 136 px view, a release at (900, 1000) gives 832 > 540, so
                        // newX = 944 and newY = 932. A point exactly on a band or half boundary
                        // matches no branch and keeps the previous newX and newY.
                        if (y < contentLayout.getMeasuredHeight()) {
                            newY = 0;
                            newX = x - contentLayout.getMeasuredWidth() / 2;
                        }
                        if (y > height - contentLayout.getMeasuredHeight()) {
                            newY = height - contentLayout.getMeasuredHeight();
                            newX = x - contentLayout.getMeasuredWidth() / 2;
                        }
                        if ((y > contentLayout.getMeasuredHeight()) && (y < height - contentLayout.getMeasuredHeight())
                                && ((x - contentLayout.getMeasuredWidth() / 2) < (width / 2))) {
                            newX = 0;
                            newY = y - contentLayout.getMeasuredHeight() / 2;
                        } else if ((y > contentLayout.getMeasuredHeight()) && (y < height - contentLayout
                                .getMeasuredHeight()) && ((x - contentLayout.getMeasuredWidth() / 2) > (width / 2))) {
                            newX = width - contentLayout.getMeasuredWidth();
                            newY = y - contentLayout.getMeasuredHeight() / 2;
                        }
                        layoutParams.x = newX;
                        layoutParams.y = newY;
                        if (isMove) {
                            window.setAttributes(layoutParams);
                        }
                        // True after a drag consumes the release so no click fires; false after a
                        // tap lets the click listener run.
                        return isMove;
                }
                return false;
            }
        });

        //点击跳转到创建台本页面
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CreateTaibenActivity.class);
                intent.putExtra("pid",pid);
                mContext.startActivity(intent);
            }
        });

    }

    //返回键：结束所在的Activity
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // For the back key the short-circuit calls finishActivity, which finishes the Activity and
        // returns true, so the event still goes on to super.onKeyUp.
        if (keyCode != KeyEvent.KEYCODE_BACK || finishActivity(mContext)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public boolean finishActivity(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        activity.finish();
        return true;
    }

    public void setData(String id){
        pid=id;
    }
}
