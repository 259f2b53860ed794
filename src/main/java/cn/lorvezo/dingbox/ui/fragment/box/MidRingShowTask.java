/*
 * Shows the middle ring; RingAnimationTask posts it 400 ms into each cycle.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.view.View;

class MidRingShowTask implements Runnable {
    final RingAnimationTask owner;

    MidRingShowTask(RingAnimationTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.ringMid.setVisibility(View.VISIBLE);
    }
}
