/*
 * Shows the middle ring; startRingAnimation posts it 400 ms into the first cycle.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.view.View;

class ShowMidRingTask implements Runnable {
    final SearchFragment fragment;

    ShowMidRingTask(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.ringMid.setVisibility(View.VISIBLE);
    }
}
