/*
 * Sizes the RecyclerView from its content. Each adapter item is fetched from the recycler,
 * measured and recycled once per measure pass, and the widths (horizontal) or heights (vertical),
 * margins included, are summed. The summed height becomes the measured height unless the height
 * spec is exact. measureChild writes each result into the shared childSize array, which onMeasure
 * reads right after every call.
 */
package com.pribezo.teleprompter.utils.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * 功能：按子View的总高度测量 RecyclerView 的高度
 */

public class SyLinearLayoutManager extends LinearLayoutManager {

    /**缓存childView大小 */
    private int[] childSize;
    private int maxCacheSize = 100;
    private boolean pendingFlag = false;
    private static final int DEFAULT_SIZE = 100;
    private final int[] scratchSize = new int[2];
    /**
     * These are compared with getOrientation(); 0 and 1 match LinearLayoutManager's HORIZONTAL and
     * VERTICAL values.
     */
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;

    public SyLinearLayoutManager(Context context) {
        super(context);
        // childSize holds [width, height] of the last measured child, margins included, and each
        // measureChild call overwrites it.
        childSize = new int[2];
    }

    public SyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        childSize = new int[2];
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = MeasureSpec.getMode(widthSpec);
        final int heightMode = MeasureSpec.getMode(heightSpec);
        final int widthSize = MeasureSpec.getSize(widthSpec);
        final int heightSize = MeasureSpec.getSize(heightSpec);
        int measuredWidth = 0;
        int measuredHeight = 0;
        Log.d("state:", state.toString());
        // Every item is measured on every pass, so the cost grows with the item count. If a
        // measurement throws, the exception is only printed and that child adds nothing.
        for (int i = 0; i < getItemCount(); i++) {
            childSize[0] = childSize[1] = 0;
            try {
                // The height spec is UNSPECIFIED with size i. In that mode the size is only a
                // hint, so wrap_content children measure at their natural height.
                measureChild(recycler, i, widthSpec, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), childSize);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Example, vertical: three children 40, 60 and 50 px tall, each with 5 px top and
            // bottom margins, sum to 50 + 70 + 60 = 180. The width is taken from the first child
            // only.
            if (getOrientation() == SyLinearLayoutManager.ORIENTATION_HORIZONTAL) {
                measuredWidth += childSize[0];
                if (i == 0) {
                    measuredHeight = childSize[1];
                }
            } else {
                measuredHeight += childSize[1];
                if (i == 0) {
                    measuredWidth = childSize[0];
                }
            }
        }
        measuredWidth = widthSize;
        // An EXACTLY height spec wins over the sum. AT_MOST and UNSPECIFIED both take the summed
        // height, even when it is larger than the AT_MOST size.
        measuredHeight = heightMode == MeasureSpec.EXACTLY ? heightSize : measuredHeight;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                                int heightSpec, int[] dimensions) {
        View child = recycler.getViewForPosition(position);

        if (recycler != null && child != null) {
            // Only the child's height is resolved against the parent spec, minus vertical padding
            // and using its own layout params; the width spec goes to measure unchanged.
            final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(), p.height);
            child.measure(widthSpec, childHeightSpec);

            dimensions[0] = child.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            dimensions[1] = child.getMeasuredHeight() + p.bottomMargin + p.topMargin;

            // Returning the view to the recycler lets the real layout pass reuse it.
            recycler.recycleView(child);
        }

    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
    }
}
