/*
 * A custom view that draws a vertical list of items around a middle row and lets the user drag it.
 * onMeasure makes room for five rows, each twice the text height; onDraw paints up to seven rows
 * shifted by the live drag distance. onTouchEvent follows the drag and, on release, moves
 * currentItem by whole rows through setCurrentItem, which wraps or clamps the index. The adapter
 * supplies the item count and text.
 */
package cn.lorvezo.dingbox.picker.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.lorvezo.dingbox.picker.adapter.ArrayWheelAdapter;

/**
 * A wheel of items: the current one in the middle, its neighbours above and below. Dragging moves
 * the items; on release the wheel settles on the item nearest the middle. Not cyclic unless set.
 */
public class WheelView extends View {

    /**
     * Rows the measured height holds; drawing adds one more above and below so rows slide in
     * during a drag.
     */
    private static final int VISIBLE_ITEMS = 5;

    private ArrayWheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private float textSizePx;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Finger Y at ACTION_DOWN, the origin of the drag.
     */
    private float downY;
    /**
     * Current drag distance in pixels, positive downward; 0 when no drag is under way.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // Default text size of 20 sp, set here because itemHeight depends on it.
        setTextSize(20);
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        // Applies the current index again so it is clamped or wrapped against the new item count.
        setCurrentItem(currentItem);
        requestLayout();
        invalidate();
    }

    /**
     * @param size in sp
     */
    public void setTextSize(int size) {
        // Converts sp to pixels with the display metrics, so 20 sp is 60 px where the font scale
        // is 3.
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics());
        paint.setTextSize(textSizePx);
        // Row height follows the text size, so the view must be measured again.
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        // Takes effect at the next index change or draw; currentItem is not wrapped again here.
        this.cyclic = cyclic;
    }

    /**
     * Out-of-range indexes are wrapped on a cyclic wheel and clamped on any other.
     */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            // No adapter or no items pins the index at 0.
            currentItem = 0;
        } else if (cyclic) {
            // The double modulo keeps negatives in range: -1 with 5 items gives ((-1 % 5) + 5) % 5
            // = 4.
            currentItem = ((index % count) + count) % count;
        } else {
            // Clamped to the ends: with 5 items, -2 gives 0 and 9 gives 4.
            currentItem = Math.max(0, Math.min(index, count - 1));
        }
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    private float itemHeight() {
        // Each row is twice the text height in pixels.
        return textSizePx * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five rows plus vertical padding; resolveSize lets a parent's exact or at-most size win.
        int height = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        float centerY = getHeight() / 2f;
        float h = itemHeight();
        float x = getWidth() / 2f;
        // Runs from -3 to 3, seven rows: the five visible ones plus one past each edge for
        // dragging.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // On a wheel that is not cyclic, rows past either end stay blank.
                continue;
            }
            // Each row sits i row heights from the middle, shifted by the drag.
            float y = centerY + i * h + dragOffset;
            // Only the middle row at rest is black; during a drag every row is grey.
            paint.setColor(i == 0 && dragOffset == 0 ? Color.BLACK : Color.GRAY);
            // Moves the baseline by half of ascent plus descent so the text is centred on y.
            canvas.drawText(adapter.getItem(index), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
        paint.setColor(Color.LTGRAY);
        // Two lines bound the middle row, half a row above and below the centre.
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, paint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Stops a scrolling parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds the drag to whole rows: with 120 px rows, a 190 px drag gives round(1.58)
                // = 2 steps.
                int steps = Math.round((event.getY() - downY) / itemHeight());
                // Reset before setCurrentItem, so the redraw it requests shows the wheel at rest.
                dragOffset = 0;
                // Dragging down brings the items above into the middle.
                setCurrentItem(currentItem - steps);
                return true;
        }
        // Other actions fall back to the default handling.
        return super.onTouchEvent(event);
    }
}
