/*
 * Receives the list of boxes found by the BLE scan and passes it on for the online bind-status
 * query.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.ArrayList;

class SearchBoxSubscriber extends BaseSubscriber {
    final SearchFragment fragment;

    SearchBoxSubscriber(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        handleBoxes((ArrayList<Box>) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(Throwable e) {
        // A failed scan stops the animation and shows the failure view.
        super.onError(e);
        // The UI is touched only while isAdded() returns true.
        if (fragment.isAdded()) {
            fragment.stopRingAnimation();
            fragment.showSearchFailed();
        }
    }

    public void handleBoxes(ArrayList<Box> boxList) {
        // A detached fragment drops the result, so no status query is sent.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.queryBoxStatus(boxList);
    }
}
