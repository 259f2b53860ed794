/*
 * Matches the server's bind-status reply to the scanned boxes and moves the search screen to its
 * next step. SearchFragment.queryBoxStatus creates it with the same scanned list it sent. Its
 * callbacks run on the main thread, so it calls into the fragment's views and host activity
 * directly.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.text.TextUtils;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.response.StatusResponse;

import java.util.ArrayList;

class BoxStatusSubscriber extends BaseSubscriber {
    final SearchFragment fragment;
    final ArrayList boxes;

    BoxStatusSubscriber(SearchFragment fragment, ArrayList boxes) {
        this.fragment = fragment;
        this.boxes = boxes;
    }

    @Override
    public void onNext(Object o) {
        handleStatus((StatusResponse) o);
    }

    @Override
    public void onCompleted() {
        // Reached after a successful reply, so the search animation stops here and not in
        // handleStatus.
        fragment.stopRingAnimation();
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        fragment.showNetworkError();
    }

    public void handleStatus(StatusResponse response) {
        // A null reply or a detached fragment ends the flow with no navigation.
        if (response == null || response.getData() == null || !fragment.isAdded()) {
            return;
        }
        ArrayList<StatusResponse.Status> statuses = (ArrayList) response.getData();
        ArrayList<Box> showBoxes = new ArrayList<>();
        for (StatusResponse.Status status : statuses) {
            for (Box box : (ArrayList<Box>) boxes) {
                // Addresses are compared with colons removed, so a hwid of AABBCC matches
                // AA:BB:CC. Each match adds one entry, so a repeated hwid adds a repeated box.
                if (TextUtils.equals(status.getHwid(), box.getBoxAddress().replace(":", ""))) {
                    int bindStatus = status.getBindStatus();
                    // 只保留绑定状态为 2 或 3 的设备
                    if (bindStatus == 2 || bindStatus == 3) {
                        // A new Box is built so the scanned objects stay unchanged. It carries the
                        // fragment's appUserId and the server's bind status.
                        Box newBox = new Box();
                        newBox.setBoxAddress(box.getBoxAddress());
                        newBox.setBoxName(box.getBoxName());
                        newBox.setAppUserId(fragment.appUserId);
                        newBox.setPid(box.getPid());
                        newBox.setVid(box.getVid());
                        newBox.setHwProdId(box.getHwProdId());
                        newBox.setFirmwareVersion(box.getFirmwareVersion());
                        newBox.setStatus(bindStatus);
                        showBoxes.add(newBox);
                    }
                }
            }
        }
        // For example, two kept boxes open the list fragment, one opens binding for that box, and
        // none shows the failure view.
        if (showBoxes.size() > 1) {
            BoxListFragment fragment1 = BoxListFragment.newInstance(showBoxes);
            fragment.activity.showFragment(fragment1, BoxListFragment.TAG);
        } else if (showBoxes.size() == 1) {
            Box box = showBoxes.get(0);
            fragment.activity.showFragment(BindingFragment.newInstance(box), BindingFragment.TAG);
        } else {
            fragment.showSearchFailed();
        }
    }
}
