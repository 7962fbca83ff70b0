/*
 * Gives every RecyclerView item equal padding on all four sides, converting the dp values to
 * pixels on each call. Positions that the adapter reports as header or footer views get no offset, and
 * this check applies only when the adapter is a BGAHeaderAndFooterAdapter.
 */
package com.pribezo.teleprompter.utils.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.bingoogolapple.androidcommon.adapter.BGAHeaderAndFooterAdapter;

import com.pribezo.teleprompter.utils.DisplayUtil;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int horizontalSpacing;
    private int verticalSpacing;
    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        super();
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Without a layout manager or an adapter, outRect is returned as it arrived, untouched.
        if (parent.getLayoutManager() == null || parent.getAdapter() == null) {
            return;
        }
        // This can be RecyclerView.NO_POSITION (-1) for a view that is being removed, and it is
        // passed to isSpecialPosition unchanged.
        int pos = parent.getChildAdapterPosition(view);
        if (isSpecialPosition(pos, getBaseAdapter(parent))) {
            outRect.set(0, 0, 0, 0);
        } else {
            // The spacing is in dp. At density 2.0, a horizontalSpacing of 8 gives 16 px on each
            // side, so two neighbouring items end up 32 px apart.
            outRect.left = DisplayUtil.dip2px(parent.getContext().getApplicationContext(), horizontalSpacing);
            outRect.right = DisplayUtil.dip2px(parent.getContext().getApplicationContext(), horizontalSpacing);
            outRect.bottom = DisplayUtil.dip2px(parent.getContext().getApplicationContext(), verticalSpacing);
            outRect.top = DisplayUtil.dip2px(parent.getContext().getApplicationContext(), verticalSpacing);
        }
    }
    private BGAHeaderAndFooterAdapter getBaseAdapter(RecyclerView parent) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof BGAHeaderAndFooterAdapter) {
            return (BGAHeaderAndFooterAdapter) adapter;
        }
        return null;
    }
    /**
     * This returns false whenever the adapter is not a BGAHeaderAndFooterAdapter, so plain adapters always get spacing.
     */
    private boolean isSpecialPosition(int pos, BGAHeaderAndFooterAdapter adapter) {
        return adapter != null && adapter.isHeaderViewOrFooterView(pos);
    }
}
