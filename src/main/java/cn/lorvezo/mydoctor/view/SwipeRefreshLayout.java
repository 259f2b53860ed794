/*
 * A ViewGroup that shows one content view under a pull-down header: dragging down while the
 * content is at its top moves both, and letting go past a threshold starts a refresh. The touch
 * methods turn finger travel into an offset and pass it to setTargetOffsetTopAndBottom, which
 * moves both children and keeps headerOffset equal to the header's top; onLayout places the
 * children from that same field. Animators carry the offset back to originalOffset (header hidden)
 * or to 0 (header fully shown), and touches are ignored while one runs. The header is told of each
 * stage, and the listener is called only when notifyListener was set.
 */
package cn.lorvezo.mydoctor.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

public class SwipeRefreshLayout extends ViewGroup {

  private static final String TAG = SwipeRefreshLayout.class.getSimpleName();

  /**
   * The header child, kept separate from the content so ensureTarget can skip it; a default one is
   * added by the constructor and replaced by setRefreshHeader.
   */
  BaseRefreshHeaderLayout headerLayout;
  private View targetView;

  OnRefreshListener refreshListener;
  /**
   * Set by updateRefreshing and read only when the refresh animation ends, so a refresh started
   * with setRefreshing never calls the listener.
   */
  boolean notifyListener;

  /**
   * Top of the header when hidden, the negative header height, fixed on the first measure with a
   * target.
   */
  private int originalOffset;
  /**
   * Current header top, the baseline for the relative moves in setTargetOffsetTopAndBottom; it
   * must be re-read from the header after every move or the next delta is wrong.
   */
  int headerOffset;

  private boolean isDragging;
  private int activePointerId;
  private float initialMotionY;
  private int touchSlop;
  private boolean hasMeasured = false;
  private float refreshDistance = -1;
  private float maxDragDistance = -1;

  boolean refreshing = false;
  /**
   * True while an animator runs; both touch methods return false while it is set.
   */
  boolean isAnimating;

  public interface OnRefreshListener {
    void onRefresh();
  }

  public SwipeRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    setClipToPadding(false);
    setClipChildren(false);

    addHeaderLayout(new DefaultRefreshHeaderLayout(context));

    // 20 and 80 density-independent pixels in real pixels, e.g. 40 and 160 at density 2.
    refreshDistance = getResources().getDisplayMetrics().density * 20;
    maxDragDistance = getResources().getDisplayMetrics().density * 80;
  }

  /**
   * Starts or ends a refresh without notifying the listener; the header still gets onRelease when
   * the animation ends.
   */
  public void setRefreshing(boolean refreshing) {
    updateRefreshing(refreshing, false);
  }

  public void setRefreshHeader(BaseRefreshHeaderLayout headerLayout) {
    removeHeaderLayout();
    addHeaderLayout(headerLayout);
  }

  public void setOnRefreshListener(OnRefreshListener listener) {
    refreshListener = listener;
  }

  /**
   * Returns early when the state is unchanged, so repeated calls do not restart animations.
   */
  public void updateRefreshing(boolean refreshing, boolean notifyListener) {
    if (this.refreshing == refreshing)
      return;

    this.notifyListener = notifyListener;
    this.refreshing = refreshing;

    if (this.refreshing) {
      animateOffsetToRefreshPosition(false);
    }
    else {
      headerLayout.onReset();
      animateOffsetToStartPosition();
    }
  }

  /**
   * Unlike updateRefreshing(false, ...), this skips headerLayout.onReset; onComplete still runs
   * when the animation ends.
   */
  public void stopRefreshing() {
    if (refreshing) {
      refreshing = false;
      animateOffsetToStartPosition();
    }
  }

  /**
   * The header goes in at full width and its own height, after any children already present.
   */
  private void addHeaderLayout(BaseRefreshHeaderLayout layout) {
    MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                                                   LayoutParams.WRAP_CONTENT);
    headerLayout = layout;
    addView(layout, lp);
  }

  private void removeHeaderLayout() {
    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      if (child instanceof BaseRefreshHeaderLayout)
        removeView(child);
    }
    headerLayout = null;
  }

  /**
   * Runs from the current header top back to originalOffset over 400 ms.
   */
  private void animateOffsetToStartPosition() {
    isAnimating = true;

    // The evaluator moves the views on each frame as a side effect, so the animator needs no
    // target property.
    ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator() {
                              @Override public Integer evaluate(float fraction, Integer startValue,
                                                                Integer endValue) {
                                int current = super.evaluate(fraction, startValue, endValue);
                                setTargetOffsetTopAndBottom(current);
                                return current;
                              }
                            }, headerOffset, originalOffset);

    animator.setDuration(400);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        headerLayout.onComplete();
        headerOffset = headerLayout.getTop();
        isAnimating = false;
      }
    });
    animator.start();
  }

  /**
   * Runs from the current header top to 0 over 200 ms; skipNotify is true when a refresh is
   * already running, so the header and listener are not told again.
   */
  private void animateOffsetToRefreshPosition(final boolean skipNotify) {
    isAnimating = true;

    ValueAnimator animator = ObjectAnimator.ofObject(new IntEvaluator() {
      @Override public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int current = super.evaluate(fraction, startValue, endValue);
        setTargetOffsetTopAndBottom(current);
        return current;
      }
    }, headerOffset, 0);

    animator.setDuration(200);
    animator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (refreshing && !skipNotify) {
          headerLayout.onRelease();
          if (refreshListener != null && notifyListener)
            refreshListener.onRefresh();
        }
        headerOffset = headerLayout.getTop();
        isAnimating = false;
      }
    });
    animator.start();
  }

  /**
   * True while the content can still scroll toward its top, in which case pulls are not taken.
   * Below API 14 a list counts as scrolled when its first visible item is past position 0 or its
   * first child sits above the top padding.
   */
  public boolean canChildScrollUp() {
    if (Build.VERSION.SDK_INT < 14) {
      if (targetView instanceof AbsListView) {
        final AbsListView absListView = (AbsListView) targetView;
        return absListView.getChildCount() > 0
               && (absListView.getFirstVisiblePosition() > 0
                   || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());
      }
      else {
        return targetView.getScrollY() > 0;
      }
    }
    else {
      return ViewCompat.canScrollVertically(targetView, -1);
    }
  }

  /**
   * Takes the gesture once the finger has moved down more than touchSlop from where it went down.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // while refreshing, all touch events are taken by this layout
    if (refreshing)
      return true;

    ensureTarget();

    final int action = MotionEventCompat.getActionMasked(ev);

    if (!isEnabled() || isAnimating || canChildScrollUp()) {
      return false;
    }

    switch (action) {
    case MotionEvent.ACTION_DOWN:
      activePointerId = MotionEventCompat.getPointerId(ev, 0);
      isDragging = false;
      // -1 marks a pointer id that is not in this event.
      final float initialMotionY = getMotionEventY(ev, activePointerId);
      if (initialMotionY == -1) {
        return false;
      }
      this.initialMotionY = initialMotionY;
      break;

    case MotionEvent.ACTION_MOVE:
      if (activePointerId == -1) {
        Log.e(TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
        return false;
      }

      final float y = getMotionEventY(ev, activePointerId);
      if (y == -1) {
        return false;
      }
      final float yDiff = y - this.initialMotionY;
      // Only downward travel counts, so an upward move never starts a drag.
      if (yDiff > touchSlop && !isDragging) {
        isDragging = true;
      }
      break;

    case MotionEvent.ACTION_POINTER_UP:
      onSecondaryPointerUp(ev);
      break;

    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL:
      isDragging = false;
      activePointerId = -1;
      break;
    }

    return isDragging;
  }

  /**
   * Maps finger travel to the header position and, on release, decides between refreshing and
   * hiding the header.
   */
  @Override public boolean onTouchEvent(MotionEvent ev) {
    final int action = MotionEventCompat.getActionMasked(ev);

    if (!isEnabled() || isAnimating || canChildScrollUp()) {
      return false;
    }

    switch (action) {
    case MotionEvent.ACTION_DOWN:
      activePointerId = MotionEventCompat.getPointerId(ev, 0);

      final float eventY = getMotionEventY(ev, activePointerId);
      if (eventY == -1) {
        return false;
      }
      this.initialMotionY = eventY;
      break;

    case MotionEvent.ACTION_MOVE:
      final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
      if (pointerIndex < 0) {
        Log.e(TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
        return false;
      }

      final float y = MotionEventCompat.getY(ev, pointerIndex);
      if (y < initialMotionY)
        return false;

      // Half the finger travel, measured from the hidden position; with a 100 px header a 300 px
      // pull gives 150 - 100 = 50.
      float dragOffset = (y - initialMotionY) * 0.5f + originalOffset;

      float refreshProgress = Math.min(1, dragOffset / refreshDistance);

      float residualOffset = Math.max(0,
                                      Math.min(dragOffset - refreshDistance, maxDragDistance) / refreshDistance);
      // This equals dragOffset, capped at refreshDistance + maxDragDistance. With refreshDistance
      // 40 and maxDragDistance 160, dragOffset 50 gives progress 1 and residual 10 / 40 = 0.25, so
      // 40 + 10 = 50; the cap is 200.
      int targetTop = (int) (refreshProgress * refreshDistance + residualOffset * refreshDistance);

      // Negative dragOffset is the header sliding into view: -50 with a 100 px header gives pull
      // progress (1 - 0.5) * 100 = 50. From 0 to refreshDistance it reports state progress, and
      // past it, the refreshing state.
      if (!refreshing && dragOffset >= originalOffset && dragOffset < 0) {
        int progress = (int) ((1 - dragOffset / originalOffset) * 100);
        headerLayout.onPullProgress(progress);
        setTargetOffsetTopAndBottom(targetTop);
      }
      else if (dragOffset > 0 && dragOffset < refreshDistance) {
        headerLayout.onPullProgress(100);
        headerLayout.onStateChanged((int) (refreshProgress * 100));
        setTargetOffsetTopAndBottom(targetTop);
      }
      else if (dragOffset > refreshDistance) {
        headerLayout.onStateChanged(100);
        headerLayout.onRefreshing();
        setTargetOffsetTopAndBottom(targetTop);
      }

      break;

    // The new finger becomes the active one, but initialMotionY is kept, so its position is
    // compared with where the first finger went down.
    case MotionEvent.ACTION_POINTER_DOWN: {
      final int index = MotionEventCompat.getActionIndex(ev);
      activePointerId = MotionEventCompat.getPointerId(ev, index);
      break;
    }

    case MotionEvent.ACTION_POINTER_UP:
      onSecondaryPointerUp(ev);
      break;

    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL: {
      if (activePointerId == -1) {
        if (action == MotionEvent.ACTION_UP) {
          Log.e(TAG, "Got ACTION_UP event but don't have an active pointer id.");
        }
        return false;
      }

      // Same travel formula as on move, but read from the release position.
      final float overscrollTop = (MotionEventCompat.getY(ev,
                                                       MotionEventCompat.findPointerIndex(ev, activePointerId)) - initialMotionY) * 0.5f + originalOffset;
      isDragging = false;
      // Past the threshold, a refresh already running only settles back at 0; otherwise a new one
      // starts and the listener is notified. Short of it, a non-refreshing pull slides back to
      // hidden.
      if (overscrollTop > refreshDistance) {
        if (refreshing) {
          animateOffsetToRefreshPosition(true);
        }
        else {
          updateRefreshing(true, true);
        }
      }
      else if (!refreshing) {
        animateOffsetToStartPosition();
      }

      activePointerId = -1;
      return false;
    }
    }

    // Returning true keeps the rest of the gesture coming to this view.
    return true;
  }

  /**
   * offsetTopAndBottom moves relative to the current position, so subtracting headerOffset makes
   * offset absolute: from -100 to 50 both views move 150 px down. The header is brought to the
   * front so it draws over the content.
   */
  final void setTargetOffsetTopAndBottom(int offset) {
    if (targetView != null) {
      targetView.offsetTopAndBottom(offset - headerOffset);
      headerLayout.bringToFront();
      headerLayout.offsetTopAndBottom(offset - headerOffset);
      headerOffset = headerLayout.getTop();
    }
  }

  /**
   * When the active finger lifts, tracking moves to the other of the first two pointers.
   */
  private void onSecondaryPointerUp(MotionEvent ev) {
    final int pointerIndex = MotionEventCompat.getActionIndex(ev);
    final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);

    if (pointerId == activePointerId) {
      final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
      activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
    }
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (targetView == null) {
      ensureTarget();
    }
    if (targetView != null) {
      measureChildren(widthMeasureSpec, heightMeasureSpec);

      super.onMeasure(widthMeasureSpec, heightMeasureSpec);

      // Done only once, so a header whose height changes later keeps the old hidden offset.
      if (!hasMeasured) {
        hasMeasured = true;
        originalOffset = -headerLayout.getMeasuredHeight();
        headerOffset = originalOffset;
      }
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int width = getMeasuredWidth();
    int height = getMeasuredHeight();
    int headerLayoutWidth = headerLayout.getMeasuredWidth();
    int headerLayoutHeight = headerLayout.getMeasuredHeight();

    if (ensureTarget()) {
      View child = targetView;
      final int childLeft = getPaddingLeft();
      // The content sits right under the header, so at rest (headerOffset equal to minus the
      // header height) its top is 0.
      final int chlidTop = headerOffset + headerLayoutHeight;
      final int childWidth = width - getPaddingLeft() - getPaddingRight();
      final int childHeight = height - getPaddingTop() - getPaddingBottom();
      child.layout(childLeft, chlidTop, childLeft + childWidth, chlidTop + childHeight);
      // The header is centered horizontally at its measured width, with its top at headerOffset.
      headerLayout.layout(width / 2 - headerLayoutWidth / 2, headerOffset, width / 2
                                                                           + headerLayoutWidth
                                                                           / 2,
                          headerOffset + headerLayoutHeight);
    }
  }

  /**
   * Caches the first child that is not the header; false when the header is the only child.
   */
  private boolean ensureTarget() {
    if (targetView == null) {
      for (int i = 0; i < getChildCount(); i++) {
        final View child = getChildAt(i);

        if (child.equals(headerLayout)) {
          // ignore header view
        }
        else {
          targetView = child;
          return true;
        }
      }
      return false;
    }

    return true;
  }

  private float getMotionEventY(MotionEvent ev, int activePointerId) {
    final int index = MotionEventCompat.findPointerIndex(ev, activePointerId);
    if (index < 0) {
      return -1;
    }
    return MotionEventCompat.getY(ev, index);
  }
}
