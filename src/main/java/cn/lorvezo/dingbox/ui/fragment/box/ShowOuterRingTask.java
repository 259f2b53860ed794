/*
 * Shows the outer ring; startRingAnimation posts it 700 ms into the first cycle.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.view.View;

class ShowOuterRingTask implements Runnable {
    final SearchFragment fragment;

    ShowOuterRingTask(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.ringOut.setVisibility(View.VISIBLE);
    }
}
