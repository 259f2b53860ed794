package cn.lorvezo.mydoctor.base.widget;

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

/**
 * A solid colour divider between the rows (or columns) of a RecyclerView.
 */
public class CommonItemDecoration extends ItemDecoration {

    private Paint dividerPaint;
    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerSize;

    public CommonItemDecoration(Context context, int orientation, int color) {
        this(context, orientation, color, 1);
    }

    /**
     * orientation must be VERTICAL or HORIZONTAL, otherwise an IllegalArgumentException is thrown.
     * dividerDp is the divider's thickness in dp.
     */
    public CommonItemDecoration(Context context, int orientation, int color, int dividerDp) {
        this.orientation = orientation;
        if (orientation != LinearLayoutManager.VERTICAL
                && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请传入正确的参数");
        }
        // Truncated to whole pixels: 1 dp at density 1.5 gives 1 px.
        dividerSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dividerDp, context.getResources().getDisplayMetrics());
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(color);
        dividerPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * A full-width bar under each visible child except the last.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * A full-height bar right of each visible child except the last.
     */
    private void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize - 1; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, dividerPaint);
        }
    }

    /**
     * Space is reserved after every item, the last one included.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
