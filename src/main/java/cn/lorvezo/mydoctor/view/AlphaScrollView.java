package cn.lorvezo.mydoctor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class AlphaScrollView extends ScrollView {

    public AlphaScrollView(Context context) {
        super(context);
    }

    public AlphaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public AlphaScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static interface OnScrollChangeListener {
        /**
         * Called when the view is scrolled, with the new and the old scroll positions.
         */
        void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }

    /**
     * Forwards the horizontal and vertical scroll offsets (l, t) and their previous values after
     * the base class has handled the change.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /**
     * Only one listener is kept; setting a new one replaces the old, and null stops the callbacks.
     */
    OnScrollChangeListener listener;

    public void setListener(OnScrollChangeListener listener) {
        this.listener = listener;
    }
}
