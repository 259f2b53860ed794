/*
 * Adds dividers to a RecyclerView by reserving dividerSize pixels under every child and painting a
 * strip there between the parent's left and right padding. The strip comes from the theme's
 * listDivider drawable, if the theme has one. With the four-argument constructor it is also
 * painted as a filled rectangle in the given colour, on top of the drawable.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    private Paint paint;
    private Drawable divider;
    private int dividerSize = 2;
    private int orientation;
    /**
     * Resolves the current theme's list divider drawable in the two-argument constructor.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public RecycleViewDivider(Context context, int orientation) {
        // Only the LinearLayoutManager VERTICAL and HORIZONTAL constants are accepted; anything
        // else throws.
        if (orientation != LinearLayoutManager.VERTICAL && orientation != LinearLayoutManager.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;

        TypedArray a = context.obtainStyledAttributes(ATTRS);
        // May be null when the theme defines no list divider; drawing then relies on paint alone.
        divider = a.getDrawable(0);
        a.recycle();
    }

    public RecycleViewDivider(Context context, int orientation, int dividerSize, int dividerColor) {
        this(context, orientation);
        // Size is in pixels and replaces the default of 2; the same value sets both the reserved
        // gap and the strip thickness.
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, including the last, gets a bottom gap exactly as tall as the strip drawn in
        // it.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Either orientation goes through drawHorizontal, which draws the strips below each child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Strip starts just past the child's bottom margin; e.g. bottom 200, margin 0 and size
            // 2 give a strip from 200 to 202. Children must carry RecyclerView.LayoutParams for
            // the cast.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * Computes a strip of dividerSize pixels to the right of each child's right margin, spanning
     * the parent's padded height.
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;

            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, top, right, bottom, paint);
            }
        }
    }

}
