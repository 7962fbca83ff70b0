/*
 * Shows a small draggable icon in its own window and, when tapped, swaps itself for the
 * teleprompter menu dialog. onCreate sizes the window to its content and places it near the right
 * edge at mid-height. The icon's touch listener then moves the window with the finger and, on
 * release, snaps it to the nearest screen edge. Tap and drag are told apart by the flag the touch
 * listener returns, which decides whether the click listener runs. setMenuData may hand in an
 * existing menu dialog and its data before the icon is tapped; otherwise one is built on the first
 * tap.
 */
package com.pribezo.teleprompter.main.homepagefragment.shootteleprompter.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.common.cklibrary.common.BaseDialog;
import com.kymjs.common.DensityUtils;
import com.pribezo.teleprompter.R;
import com.pribezo.teleprompter.entity.main.homepagefragment.FolderBean;

import java.util.List;

/**
 * <br> ClassName:   FloatingIconDialog
 * <br> Description: 隐藏稿纸界面查看功能菜单栏
 */
public class FloatingIconDialog extends BaseDialog
        implements ShootContract.View {

    /**
     * Reused across taps once created; replaced whenever setMenuData is called.
     */
    private ShootTeleprompterDialog menuDialog;
    private FolderBean folderBean = null;
    private List<FolderBean> folders = null;
    private ImageView iconView;
    private WindowManager.LayoutParams windowParams;
    private Window window;
    private int width;//屏幕宽度
    private int height;//屏幕高度

    public FloatingIconDialog(Context context) {
        super(context, R.style.MyDialog3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.window_menu);
        initView();
        window = getWindow();
        // Screen size is captured once when the dialog is created, and the release snapping uses
        // these values as the screen bounds.
        width = window.getWindowManager().getDefaultDisplay().getWidth();
        height = window.getWindowManager().getDefaultDisplay().getHeight();
        windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the icon starts
        // 50 dp in from the right edge and at half the screen height.
        windowParams.x = DensityUtils.getScreenW() - DensityUtils.dip2px(50.0F);
        windowParams.y = DensityUtils.getScreenH() / 2;
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Touches outside this small window go to the windows behind it instead of being
        // swallowed; assigning flags this way replaces whatever flags the window had.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(windowParams);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        mPresenter = new ShootTeleprompterPresenter(this);
        iconView = findViewById(R.id.icon_teleprompter);
        //设置浮动窗口View的测量模式为双向的
        int doubleWay = View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED);
        // Measured once up front so getMeasuredWidth and getMeasuredHeight have values in the
        // touch math, which centres the window on the finger by subtracting half of each.
        iconView.measure(doubleWay, doubleWay);
        iconView.setOnTouchListener(new View.OnTouchListener() {
            int downX = 0;
            int downY = 0;
            int posX = 0;
            int posY = 0;
            // Gesture state lives in the listener, so it carries from one event of a gesture to
            // the next.
            boolean hasMoved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        hasMoved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int currentX = (int) event.getRawX();
                        int currentY = (int) event.getRawY();
                        int offsetX = Math.abs(currentX - downX);
                        int offsetY = Math.abs(currentY - downY);
                        // Either axis moving at least 5 px makes a drag, so a drag of 20 px
                        // across and 2 px down moves the icon.
                        if (offsetX >= 5 || offsetY >= 5) {//如果移动距离大于5个像素，认为这次事件是移动事件，否则认为是触击。
                            hasMoved = true;
                            windowParams.x = currentX - iconView.getMeasuredWidth() / 2;//设置窗口X坐标
                            windowParams.y = currentY - iconView.getMeasuredHeight() / 2;//设置窗口Y坐标
                            window.setAttributes(windowParams);
                            return true;
                        }
                        // A move that comes back under 5 px from the down point clears the drag
                        // flag, so the gesture counts as a tap on release.
                        hasMoved = false;
                        break;
                    case MotionEvent.ACTION_UP:
                        int upX = (int) event.getRawX();
                        int upY = (int) event.getRawY();
                        //定位中间控件位置，减去宽或高的一半
                        //顶边
                        if (upY < iconView.getMeasuredHeight()) {
                            posY = 0;
                            posX = upX - iconView.getMeasuredWidth() / 2;
                        }
                        //底边
                        if (upY > height - iconView.getMeasuredHeight()) {
                            posY = height - iconView.getMeasuredHeight();
                            posX = upX - iconView.getMeasuredWidth() / 2;
                        }
                        //既不靠顶边也不靠底边时吸附到左右两边
                        boolean inMiddle = upY > iconView.getMeasuredHeight() && upY < height - iconView.getMeasuredHeight();
                        //左边
                        if (inMiddle && upX - iconView.getMeasuredWidth() / 2 < width / 2) {
                            posX = 0;
                            posY = upY - iconView.getMeasuredHeight() / 2;
                        }
                        //右边
                        else if (inMiddle && upX - iconView.getMeasuredWidth() / 2 > width / 2) {
                            posX = width - iconView.getMeasuredWidth();
                            posY = upY - iconView.getMeasuredHeight() / 2;
                        }
                        windowParams.x = posX;//设置窗口X坐标
                        windowParams.y = posY;//设置窗口Y坐标
                        // The window moves only after a real drag, so a tap leaves the icon where
                        // it was.
                        if (hasMoved) {
                            window.setAttributes(windowParams);
                        }
                        // Returning true consumes the release so no click fires; returning false
                        // lets the view handle it and run the click listener below.
                        return hasMoved;
                }
                return false;
            }
        });
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuDialog == null) {
                    // Built lazily from the stored folder data when setMenuData supplied no
                    // dialog.
                    menuDialog = new ShootTeleprompterDialog(mContext, folderBean, folders);
                }
                if (menuDialog != null && !menuDialog.isShowing()) {
                    menuDialog.show();
                }
                if (FloatingIconDialog.this.isShowing()) {
                    // The icon hides while the menu is shown.
                    FloatingIconDialog.this.dismiss();
                }
            }
        });
    }

    public void onItemChanged(String id, int whenToShow) {

    }

    public void onItemRemoved(String id, int whenToHide) {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        // The back key closes the icon only when the presenter allows it; otherwise the key is
        // consumed and nothing happens.
        if (((ShootContract.Presenter) mPresenter).canDismiss(mContext)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public void setMenuData(ShootTeleprompterDialog menuDialog, FolderBean folderBean, List<FolderBean> folders) {
        this.menuDialog = menuDialog;
        this.folderBean = folderBean;
        this.folders = folders;
    }

    @Override
    public void onDataLoaded(ShootContract.Presenter presenter) {
        // Swaps in the given presenter for the one built in initView.
        mPresenter = presenter;
    }
}
