/*
 * An ObservableScrollView whose touch overrides pass straight to the superclass, plus private
 * hit-test helpers. isEventInsideView checks the event's view-relative coordinates against the
 * target's screen position. isRawEventInsideView checks the raw screen coordinates against the
 * measured size. findTouchedChild uses the raw test to return the first touchable view hit.
 */
package com.pribezo.teleprompter.utils.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.common.cklibrary.utils.myview.ObservableScrollView;

import java.util.ArrayList;

public class TouchEventObservableScrollView extends ObservableScrollView {
    public TouchEventObservableScrollView(Context context) {
        super(context);
    }

    public TouchEventObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TouchEventObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /*
     *position of child and motionEvent
     * */
    private boolean isEventInsideView(View view, MotionEvent ev) {
        // getLocationOnScreen fills in the x and y of the view's top-left corner, in screen
        // pixels.
        int[] areaOfView = new int[2];
        view.getLocationOnScreen(areaOfView);
        int leftBound = areaOfView[0];
        int topBound = areaOfView[1];
        //if touch event is out of the boundary
        boolean isOutOfBound = ev.getX() < leftBound
                || ev.getX() > leftBound + view.getWidth()
                || ev.getY() < topBound
                || ev.getY() > topBound + view.getHeight();

        // The bounds are inclusive, so a touch exactly on an edge counts as inside.
        return !isOutOfBound;
    }

    private View findTouchedChild(View viewGroup, MotionEvent ev) {
        // Views are tested in the order getTouchables lists them, and the first hit wins. The
        // result is null when no touchable view contains the point.
        ArrayList<View> views = viewGroup.getTouchables();
        for (View view : views) {
            //if motion event in child view
            if (isRawEventInsideView(view, ev)) {
                return view;
            }
        }
        return null;
    }

    /*
     * position of viewGoup and motionEvent
     * */
    private boolean isRawEventInsideView(View view, MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        int[] areaOfView = new int[2];
        view.getLocationOnScreen(areaOfView);
        int leftBound = areaOfView[0];
        int topBound = areaOfView[1];
        // Example: a view at screen position (100, 400) measuring 200 by 80 accepts raw points
        // with x from 100 to 300 and y from 400 to 480, both ends included.
        int rightBound = leftBound + view.getMeasuredWidth();
        int bottomBound = topBound + view.getMeasuredHeight();

        //within the viewGroup
        if (y >= topBound && y <= bottomBound && x >= leftBound && x <= rightBound) {
            return true;
        }
        return false;
    }
}
