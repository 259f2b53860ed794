/*
 * Shows the inner ring; RingAnimationTask posts it 100 ms into each repeating cycle.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.view.View;

class InnerRingShowTask implements Runnable {
    final RingAnimationTask owner;

    InnerRingShowTask(RingAnimationTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.ringInner.setVisibility(View.VISIBLE);
    }
}
