/*
 * RecyclerView decoration that draws a solid divider after items in a linear list. getItemOffsets
 * reserves dividerSize pixels below each item for a vertical list, or to its right for a
 * horizontal one. onDraw paints a rectangle in the paint colour into that gap for each attached
 * child except the last, spanning the parent's padded width or height.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.State;
import android.util.TypedValue;
import android.view.View;

public class CommonItemDecoration extends ItemDecoration {

    private Paint dividerPaint;
    private int orientation = LinearLayoutManager.VERTICAL;
    /**
     * In pixels once a constructor has run; this 1 is always overwritten.
     */
    private int dividerSize = 1;

    public CommonItemDecoration(Context context, int spanSize, int color) {
        // Defaults the divider to 1 dp.
        this(context, spanSize, color, 1);
    }

    /**
     * spanSize is used as the orientation. It must be VERTICAL or HORIZONTAL, otherwise an
     * IllegalArgumentException is thrown. dividerSize is the divider's thickness in dp.
     */
    public CommonItemDecoration(Context context, int spanSize, int color, int dividerSize) {
        orientation = spanSize;
        if (orientation != LinearLayoutManager.VERTICAL
                && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // Turns the dp size into whole pixels, truncated. 1 dp at density 2.0 gives 2 px and at
        // density 1.5 gives 1 px.
        this.dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dividerSize, context.getResources().getDisplayMetrics());
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, State state) {
        // Only VERTICAL and HORIZONTAL get past the constructor, so the else branch means
        // horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        // Stops before the last attached child, so 5 visible children get 4 dividers, although
        // getItemOffsets still reserves space after the last one.
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Begins below the child's bottom margin, where the reserved inset starts: a child
            // whose bottom is 200 with an 8 px margin and a 2 px divider gets a band from 208 to
            // 210.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight()
                - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            // Same as the vertical case, along x: the band starts after the right margin and is
            // dividerSize wide.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                         State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Every item, the last one included, gets the extra space.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
