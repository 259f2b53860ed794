/*
 * A ViewPager that loops over a list padded by wrapCircular, where page 0 copies the last real
 * item and the final page copies the first. Setting an adapter moves to page 1, starts a
 * self-reposting two-second advance, and adds a scroll listener that jumps from either padding
 * page to its real counterpart. Touches pause the advance and release resumes it. A data-set
 * observer re-runs the start positioning when data changes, and is unregistered on detach and
 * registered again on attach. Looping needs at least four pages, meaning two real items after
 * padding.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

//适用于FragmentPagerAdapter，PagerAdapter，FragmentStatePagerAdapter.
public class CycleViewpager extends ViewPager {

    public CycleViewpager(Context context) {
        super(context);
    }

    public CycleViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Returns a copy with the last item prepended and the first item appended, so the pager can loop.
    public static <T> List<T> wrapCircular(List<T> list) {
        // A list of zero or one item comes back as the same instance, unpadded. For example,
        // [A,B,C] becomes [C,A,B,C,A].
        if (list.size() < 2) return list;
        LinkedList<T> dest = new LinkedList<T>();
        dest.addAll(list);
        T first = dest.getFirst();
        dest.addFirst(dest.getLast());
        dest.addLast(first);
        return dest;
    }


    final void scrollToFirstItem() {
        post(new Runnable() {
            @Override
            public void run() {
                // Page 1 is the first real item. post queues the jump instead of running it inside
                // the current scroll callback.
                setCurrentItem(1, false);
            }
        });
    }

    final void scrollToLastItem() {
        post(new Runnable() {
            @Override
            public void run() {
                // count - 2 is the last real item; with 5 pages that is page 3.
                setCurrentItem(getAdapter().getCount() - 2, false);
            }
        });
    }

    final int getCount() {
        // Needs an adapter to be set.
        return getAdapter().getCount();
    }

    private SimpleOnPageChangeListener pageChangeListener;

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // The task of an earlier adapter stops; a null adapter only clears the pager.
        stopAutoScroll();
        if (adapter == null) {
            return;
        }
        autoScrollTask = new Runnable() {
            @Override
            public void run() {
                // The task re-posts itself only while there are at least four pages. With 5 pages,
                // from page 3 it animates to page 4, and the listener then jumps to page 1. From
                // page 4 the next index wraps to 0, and that move is not animated.
                if (getCount() >= 4) {
                    setCurrentItem((getCurrentItem() + 1) % getCount(),
                            (getCurrentItem() + 1) % getCount() != 0);
                    postDelayed(this, 2000);
                }
            }
        };
        pageChangeListener = new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getCount() < 4)
                    return;
                // Jump without animation from the padding copies to the matching real items.
                final int lastItem = getCount() - 1;
                // An offset of 0 means the pager has settled exactly on that page, not merely
                // passed through it.
                if (position == lastItem && positionOffset == 0f)
                    scrollToFirstItem();
                else if (position == 0 && positionOffset == 0f)
                    scrollToLastItem();
            }
        };
        addOnPageChangeListener(pageChangeListener);
        registerAdapterObserver();
        initCyclePosition();
    }

    private PagerAdapterObserver adapterObserver;

    private void registerAdapterObserver() {
        adapterObserver = new PagerAdapterObserver();
        // The flag lets attach and detach skip registering twice or unregistering an observer that
        // is not registered.
        adapterObserver.setRegistered(true);
        getAdapter().registerDataSetObserver(adapterObserver);
    }

    final void initCyclePosition() {
        if (getCount() >= 4) {
            setCurrentItem(1);
            startAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // adapterObserver is created whenever a non-null adapter is set, so it exists here.
        if (getAdapter() != null && !adapterObserver.isRegistered()) {
            getAdapter().registerDataSetObserver(adapterObserver);
            adapterObserver.setRegistered(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (getAdapter() != null && adapterObserver.isRegistered()) {
            getAdapter().unregisterDataSetObserver(adapterObserver);
            adapterObserver.setRegistered(false);
        }
    }

    private Runnable autoScrollTask;

    public void startAutoScroll() {
        // Removing the pending task first keeps at most one copy of it queued.
        stopAutoScroll();
        postDelayed(autoScrollTask, 2000);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScrollTask);
    }

    class PagerAdapterObserver extends DataSetObserver {

        private boolean registered = false;

        @Override
        public void onChanged() {
            // Any data change puts the pager back on page 1 and restarts the timer, if there are
            // still four or more pages.
            initCyclePosition();
        }

        public void setRegistered(boolean registered) {
            this.registered = registered;
        }

        public boolean isRegistered() {
            return registered;
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A press cancels the pending advance. Release, cancel or an outside touch restarts it
            // with the full two-second delay.
            stopAutoScroll();
        } else if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL
                || ev.getAction() == MotionEvent.ACTION_OUTSIDE) {
            startAutoScroll();
        }
        // The auto-scroll handling never consumes the event; normal dispatch always follows.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
}
