/*
 * Shows its first child turned by a quarter-turn multiple. setAngle stores a normalized angle and
 * asks for a new layout. onMeasure swaps the specs for 90 and 270 degrees, and onLayout builds a
 * rotation matrix about the centre and places the child in the rotated bounds. dispatchDraw turns
 * the canvas back by the same angle, and dispatchTouchEvent maps touches through the matrix from
 * the last layout, so input lines up with what is drawn.
 */
package com.pribezo.teleprompter.utils.myview.rotatelayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 旋转布局：把唯一的子控件旋转 0、90、180 或 270 度显示，宽高随之对调，触摸点同样换算
 */
public class RotateLayout extends ViewGroup {
    /**
     * Always 0, 90, 180 or 270, since setAngle normalizes every value it stores.
     */
    private int angle = 0;
    /**
     * Set only in onLayout and reused for touches, so between setAngle and the next layout,
     * touches still follow the old angle.
     */
    private final Matrix rotateMatrix = new Matrix();
    private final Rect childRect = new Rect();
    private final RectF layoutRect = new RectF();
    private final RectF rotatedRect = new RectF();
    private final float[] touchPoint = new float[2];
    private final float[] childTouchPoint = new float[2];

    public RotateLayout(Context context) {
        this(context, null);
    }

    public RotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public int getAngle() {
        return angle;
    }

    /**
     * @param angle   角度，取最近的 90 的倍数
     * @param animate 是否动画（直接切换）
     */
    public void setAngle(int angle, boolean animate) {
        // Rounds to the nearest quarter turn and folds into 0..270: -100 gives round(-1.11) = -1,
        // so -90, then (-90 + 360) % 360 = 270; 400 gives 360, which becomes 0.
        int normalized = ((Math.round(angle / 90f) * 90) % 360 + 360) % 360;
        if (this.angle != normalized) {
            this.angle = normalized;
            requestLayout();
            invalidate();
        }
    }

    private View getChild() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = getChild();
        if (child == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // A quarter turn swaps the axes, so the child's width comes from this view's height spec,
        // and this view's width from the child's height.
        if (angle % 180 == 90) {
            measureChild(child, heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredHeight(), widthMeasureSpec),
                    resolveSize(child.getMeasuredWidth(), heightMeasureSpec));
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(resolveSize(child.getMeasuredWidth(), widthMeasureSpec),
                    resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRect.set(0, 0, r - l, b - t);
        // For a 200 × 100 view at 90 degrees, (0,0,200,100) maps to (50,-50,150,150): a 100 × 200
        // child centred on the same point.
        rotateMatrix.setRotate(angle, layoutRect.centerX(), layoutRect.centerY());
        rotateMatrix.mapRect(rotatedRect, layoutRect);
        rotatedRect.round(childRect);
        View child = getChild();
        if (child != null) {
            child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Turning by the opposite angle about the same centre lays the child's box back over this
        // view's bounds.
        canvas.rotate(-angle, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        touchPoint[0] = event.getX();
        touchPoint[1] = event.getY();
        // The forward matrix undoes the canvas's reverse turn, giving the point in the child's
        // unrotated coordinates.
        rotateMatrix.mapPoints(childTouchPoint, touchPoint);
        event.setLocation(childTouchPoint[0], childTouchPoint[1]);
        boolean handled = super.dispatchTouchEvent(event);
        // The caller still holds this event, so its own coordinates are put back.
        event.setLocation(touchPoint[0], touchPoint[1]);
        return handled;
    }
}
