package cn.qqtheme.framework.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel-picker library's wheel (cn.qqtheme.framework, not served anywhere here):
 * a vertical list of items in a scroll view, `offset` rows visible above and below the selected
 * one. Tapping an item or letting go of a scroll selects the item in the middle row and reports it
 * to the listener; setting the items from code reports nothing.
 */
public class WheelView extends ScrollView {

    private final LinearLayout itemsLayout;
    private final List<String> items = new ArrayList<>();
    private int selectedIndex;
    private int textSize = 20;
    private int textColorFocus = 0xFF0288CE;
    private int textColorNormal = 0xFFBBBBBB;
    private int lineColor = 0xFF83CDE6;
    private boolean lineVisible = true;
    private int offset = 1;
    private OnWheelViewListener listener;

    public WheelView(Context context) {
        super(context);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setItems(List<String> list) {
        setItems(list, 0);
    }

    /** Shows the items with the one at index selected (the first when index is out of range). */
    public void setItems(List<String> list, int index) {
        items.clear();
        items.addAll(list);
        itemsLayout.removeAllViews();
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(createItemView("", -1));
        }
        for (int i = 0; i < items.size(); i++) {
            itemsLayout.addView(createItemView(items.get(i), i));
        }
        for (int i = 0; i < offset; i++) {
            itemsLayout.addView(createItemView("", -1));
        }
        select(index >= 0 && index < items.size() ? index : 0, false);
    }

    private TextView createItemView(String text, final int index) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        if (index >= 0) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index, true);
                }
            });
        }
        return view;
    }

    private void select(int index, boolean byUser) {
        if (items.isEmpty()) {
            return;
        }
        selectedIndex = index;
        for (int i = 0; i < items.size(); i++) {
            ((TextView) itemsLayout.getChildAt(i + offset)).setTextColor(i == index ? textColorFocus : textColorNormal);
        }
        final View row = itemsLayout.getChildAt(index + offset);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, row.getTop() - row.getHeight() * offset);
            }
        });
        if (byUser && listener != null) {
            listener.onSelected(true, index, items.get(index));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP && !items.isEmpty()) {
            // the row nearest the middle is the one picked
            int rowHeight = itemsLayout.getChildAt(0).getHeight();
            if (rowHeight > 0) {
                int index = Math.round(getScrollY() / (float) rowHeight);
                select(Math.max(0, Math.min(items.size() - 1, index)), true);
            }
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (itemsLayout.getChildCount() > 0) {
            // exactly 2 * offset + 1 rows are visible
            int rowHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
            setMeasuredDimension(getMeasuredWidth(), rowHeight * (offset * 2 + 1));
        }
    }

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        if (lineVisible && itemsLayout.getChildCount() > 0) {
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setColor(lineColor);
            int rowHeight = itemsLayout.getChildAt(0).getHeight();
            int top = getScrollY() + rowHeight * offset;
            canvas.drawLine(0, top, getWidth(), top, paint);
            canvas.drawLine(0, top + rowHeight, getWidth(), top + rowHeight, paint);
        }
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** The selected item's colour, then the others'. */
    public void setTextColor(int focusColor, int normalColor) {
        this.textColorFocus = focusColor;
        this.textColorNormal = normalColor;
    }

    public void setLineVisible(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /** How many rows show above and below the selected one. */
    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        this.listener = listener;
    }

    public interface OnWheelViewListener {
        void onSelected(boolean isUserScroll, int selectedIndex, String item);
    }
}
