package com.pribezo.teleprompter.utils.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：每个 item 下方（或上方）一条指定颜色、高度的线，左右可留边距
 */
public class ItemDecorationBuilder extends RecyclerView.ItemDecoration {

    private int dividerHeight;
    private int margin;
    private int colorRes;
    private boolean drawTop;
    private final Paint paint = new Paint();

    public static ItemDecorationBuilder create() {
        return new ItemDecorationBuilder();
    }

    /**
     * @param dividerHeight 线高（dp）
     */
    public ItemDecorationBuilder setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    /**
     * @param margin 左右边距（dp）
     */
    public ItemDecorationBuilder setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    /**
     * @param colorRes 颜色资源
     * @param drawTop  true 画在 item 上方，false 画在下方
     */
    public ItemDecorationBuilder build(int colorRes, boolean drawTop) {
        this.colorRes = colorRes;
        this.drawTop = drawTop;
        return this;
    }

    private int px(View view, int dp) {
        return (int) (dp * view.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (drawTop) {
            outRect.top = px(parent, dividerHeight);
        } else {
            outRect.bottom = px(parent, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        paint.setColor(ContextCompat.getColor(parent.getContext(), colorRes));
        int height = px(parent, dividerHeight);
        int left = parent.getPaddingLeft() + px(parent, margin);
        int right = parent.getWidth() - parent.getPaddingRight() - px(parent, margin);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = drawTop ? child.getTop() - height : child.getBottom();
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
