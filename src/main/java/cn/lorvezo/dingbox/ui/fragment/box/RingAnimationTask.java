/*
 * Runs one second-long cycle of the ring animation and then reposts itself, so the animation loops
 * until the handler's callbacks are removed.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.view.View;

class RingAnimationTask implements Runnable {
    final SearchFragment fragment;

    RingAnimationTask(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Each cycle starts with all rings hidden. They then reappear inner at 100 ms, middle at
        // 400 ms and outer at 800 ms.
        fragment.ringOut.setVisibility(View.GONE);
        fragment.ringMid.setVisibility(View.GONE);
        fragment.ringInner.setVisibility(View.GONE);
        fragment.handler.postDelayed(new InnerRingShowTask(this), 100);
        fragment.handler.postDelayed(new MidRingShowTask(this), 400);
        fragment.handler.postDelayed(new OuterRingShowTask(this), 800);
        // Self-repost: the next cycle starts 1000 ms after this one began.
        fragment.handler.postDelayed(this, 1000);
    }
}
