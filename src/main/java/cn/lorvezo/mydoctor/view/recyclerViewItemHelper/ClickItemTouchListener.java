/*
 * Turns raw RecyclerView touches into item click and long-click callbacks. Intercepted events are
 * fed to a GestureDetector but never consumed, so scrolling still works. The gesture listener
 * remembers the child under the finger on down. That child is cleared by a tap, by a scroll, or by
 * a handled long press. On every ACTION_UP the detector subclass asks the listener to deliver a
 * tap if a child is still pressed. Subclasses decide what a click or long click does.
 */
package cn.lorvezo.mydoctor.view.recyclerViewItemHelper;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

abstract class ClickItemTouchListener implements RecyclerView.OnItemTouchListener {

    private final GestureDetector gestureDetector;

    ClickItemTouchListener(RecyclerView recyclerView) {
        gestureDetector = new ItemClickGestureDetector(recyclerView.getContext(), new ItemClickGestureListener(recyclerView));
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Events are skipped while the list is detached or has no adapter, because the tap and
        // long-press paths call getAdapter().getItemId.
        if(isAttached(recyclerView) && hasAdapter(recyclerView)) {
            gestureDetector.onTouchEvent(motionEvent);
        }
        // Returning false never claims the gesture, so RecyclerView keeps scrolling and this
        // listener's onTouchEvent is not called.
        return false;
    }

    private boolean hasAdapter(RecyclerView recyclerView) {
        return recyclerView.getAdapter() != null;
    }

    private boolean isAttached(RecyclerView recyclerView) {
        // isAttachedToWindow needs API 19. Before that, a non-null Handler serves as the
        // attachment test, since a View has no Handler while detached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return recyclerView.isAttachedToWindow();
        } else {
            return recyclerView.getHandler() != null;
        }
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        // Do nothing
    }

    abstract boolean handleItemClick(RecyclerView recyclerView, View itemView, int position, long id);

    abstract boolean handleItemLongClick(RecyclerView recyclerView, View itemView, int position, long id);

    private class ItemClickGestureDetector extends GestureDetector {

        private final ItemClickGestureListener gestureListener;

        public ItemClickGestureDetector(Context context, ItemClickGestureListener gestureListener) {
            super(context, gestureListener);
            this.gestureListener = gestureListener;
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            boolean result = super.onTouchEvent(motionEvent);
            // ACTION_MASK strips the pointer-index bits, so this matches only the final finger
            // lifting. It catches releases for which the detector skipped onSingleTapUp, such as
            // after an unhandled long press.
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                gestureListener.dispatchSingleTap(motionEvent);
            }
            return result;
        }
    }

    private class ItemClickGestureListener extends GestureDetector.SimpleOnGestureListener {

        private final RecyclerView recyclerView;
        private View pressedView;

        public ItemClickGestureListener(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public void dispatchSingleTap(MotionEvent e) {
            if(pressedView != null) {
                onSingleTapUp(e);
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            int x = (int) e.getX();
            int y = (int) e.getY();
            //获取指定坐标点下的View
            pressedView = recyclerView.findChildViewUnder(x, y);
            // Returns true only when the touch lands on a child view.
            return pressedView != null;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            if(pressedView != null) {
                pressedView.setPressed(true);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            boolean handled = false;
            if(pressedView != null) {
                pressedView.setPressed(false);
                //计算点击事件所发生的项的位置
                int position = recyclerView.getChildAdapterPosition(pressedView);
                long id = recyclerView.getAdapter().getItemId(position);
                handled = handleItemClick(recyclerView, pressedView, position, id);
                // Clearing the view stops dispatchSingleTap from firing the click a second time on
                // the same ACTION_UP.
                pressedView = null;
            }
            return handled;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            boolean handled = false;
            if(pressedView != null) {
                pressedView.setPressed(false);
                pressedView = null;
                handled = true;
            }
            return handled;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if(pressedView != null) {
                int position = recyclerView.getChildAdapterPosition(pressedView);
                long id = recyclerView.getAdapter().getItemId(position);
                // Only a handled long press clears the view. An unhandled one leaves it set, so
                // the release still counts as a click through dispatchSingleTap.
                if(handleItemLongClick(recyclerView, pressedView, position, id)) {
                    pressedView.setPressed(false);
                    pressedView = null;
                }
            }
        }
    }
}
