/*
 * Shows the inner ring; startRingAnimation posts it 100 ms into the first cycle.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.view.View;

class ShowInnerRingTask implements Runnable {
    final SearchFragment fragment;

    ShowInnerRingTask(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.ringInner.setVisibility(View.VISIBLE);
    }
}
