/*
 * Shows the outer ring; RingAnimationTask posts it 800 ms into each cycle.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.view.View;

class OuterRingShowTask implements Runnable {
    final RingAnimationTask owner;

    OuterRingShowTask(RingAnimationTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.ringOut.setVisibility(View.VISIBLE);
    }
}
