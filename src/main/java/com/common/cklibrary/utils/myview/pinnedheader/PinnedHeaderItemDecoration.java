/*
 * Draws a copy of the group header that owns the first visible row over the top of a RecyclerView,
 * and slides it up as the next header scrolls into it. onDrawOver finds that header, builds and
 * binds a fresh holder through the adapter, sizes it with layoutHeaderView and paints it. It then
 * keeps the position and the visible Rect for the PinnedHeader getters. It acts only for an
 * ExpandableAdapter with at least one child on screen.
 */
package com.common.cklibrary.utils.myview.pinnedheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.common.cklibrary.utils.myview.pinnedheader.expand.ExpandableAdapter;

/**
 * 采用ItemDecoration实现的悬停Item，
 * 根据当前滚动为止实时绘制悬停Item
 */

public class PinnedHeaderItemDecoration extends RecyclerView.ItemDecoration implements PinnedHeader {

    private Rect mHeaderRect = null;
    private int mHeaderPosition = RecyclerView.NO_POSITION;//当前需要悬停的item Position

    public PinnedHeaderItemDecoration() {

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (parent.getAdapter() instanceof ExpandableAdapter) {
            if (parent.getChildCount() > 0) {
                ExpandableAdapter adapter = (ExpandableAdapter) parent.getAdapter();
                //当前可见第一个item的计算位置
                int firstChildPosition = parent.getChildAdapterPosition(parent.getChildAt(0));
                //查找所有悬停Header位置
                mHeaderPosition = findHeaderPosition(firstChildPosition, adapter);//根据当前item Position 获取对应的header position
                if (mHeaderPosition != RecyclerView.NO_POSITION) {
                    //根据Position创建ViewHolder
                    RecyclerView.ViewHolder headerViewHolder = adapter
                            .onCreateViewHolder(parent, adapter.getItemViewType(mHeaderPosition));
                    //绑定数据到Header
                    adapter.onBindViewHolder(headerViewHolder, mHeaderPosition);
                    // This holder is built on every draw and is not added to the list, so it must
                    // be measured and laid out by hand before it can be drawn.
                    View headerView = headerViewHolder.itemView;
                    //测量布局(**非常关键**)，不然不会显示
                    layoutHeaderView(headerView, parent);
                    int restoreCount = 0;
                    //获取当前RecyclerView所有的ItemView，寻找下一个悬停的Header位置
                    int headerPositionY = 0;
                    // When a visible group header's top lies strictly between 0 and the pinned
                    // header's height, the offset becomes top minus height. For example, height
                    // 100 and top 40 give -60, so the copy is drawn from -60 to 40. If several
                    // headers match, the last one wins.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        int childPosition = parent.getChildAdapterPosition(parent.getChildAt(i));
                        if (adapter.isGroupHeader(childPosition)) {
                            int headerViewY = parent.getChildAt(i).getTop();
                            int headerHeight = headerView.getHeight();
                            if (headerViewY < headerHeight && headerViewY > 0) {
                                headerPositionY = headerViewY - headerHeight;
                            }
                        }
                    }
                    //绘制当前需要悬停的Header
                    restoreCount = c.save();
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) headerView.getLayoutParams();
                    if (lp == null) {
                        throw new NullPointerException("PinnedHeaderItemDecoration");
                    }
                    //平移到RecyclerView顶部，如果被下一个header推移则随着滚动逐渐消失
                    c.translate(lp.leftMargin, headerPositionY);

                    // The clip is applied after the translate, so the header cannot paint past its
                    // own height onto the rows below.
                    c.clipRect(0, 0, parent.getWidth(), headerView.getMeasuredHeight());

                    //绘制header
                    headerView.draw(c);

                    c.restoreToCount(restoreCount);
                    //当前悬停的Rect
                    if (mHeaderRect == null) {
                        mHeaderRect = new Rect();
                    }
                    // With the numbers above, the Rect runs from 0 to 40, which is only the part
                    // still showing.
                    mHeaderRect.set(0, 0, parent.getWidth(), headerView.getMeasuredHeight() + headerPositionY);
                } else {
                    // There is no header at or above the first visible row, so getHeaderRect
                    // returns null.
                    mHeaderRect = null;
                }
            }
        }
    }

    /**
     * Walks back from the given position to 0 and returns the first group header it meets. It
     * returns NO_POSITION if there is none, and also for a start of NO_POSITION, where the loop
     * never runs.
     */
    private int findHeaderPosition(int headerPos, ExpandableAdapter adapter) {
        int resultPos = RecyclerView.NO_POSITION;
        for (int i = headerPos; i >= 0; i--) {
            if (adapter.isGroupHeader(i)) {
                resultPos = i;
                break;
            }
        }
        return resultPos;
    }

    /**
     * Skips the work when no layout is pending. The width is exact: the parent's width less the
     * left and right margins.
     */
    private void layoutHeaderView(View headerView, RecyclerView parent) {
        if (headerView.isLayoutRequested()) {
            RecyclerView.LayoutParams lp = (android.support.v7.widget.RecyclerView.LayoutParams) headerView
                    .getLayoutParams();
            if (lp == null) {
                throw new NullPointerException("PinnedHeaderItemDecoration");
            }
            int widthSpec = View.MeasureSpec.makeMeasureSpec(
                    parent.getMeasuredWidth() - lp.leftMargin - lp.rightMargin, View.MeasureSpec.EXACTLY);
            int heightSpec;
            // MATCH_PARENT and WRAP_CONTENT are negative, so they fall through to UNSPECIFIED and
            // the view takes its content height.
            if (lp.height > 0) {
                heightSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
            } else {
                heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            headerView.measure(widthSpec, heightSpec);
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());
        }
    }

    /**
     * Reserves no space, so the pinned header overlays the rows instead of pushing them down.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public Rect getHeaderRect() {
        return mHeaderRect;
    }

    @Override
    public int getHeaderPosition() {
        return mHeaderPosition;
    }
}
