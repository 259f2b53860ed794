/*
 * Drives one non-cyclic WheelView. The wheel shows displayNames, and the item at the same position
 * is returned from the separate items list. bindViews must run before any other call, and the two
 * lists must line up by index.
 */
package cn.lorvezo.dingbox.picker.presenter;

import android.view.View;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.picker.adapter.ArrayWheelAdapter;
import cn.lorvezo.dingbox.picker.lib.WheelView;

import java.util.ArrayList;

public class SinglePresenter<T> implements SinglePresenterImp<T> {
    private ArrayList<String> displayNames;
    private ArrayList<T> items;
    private WheelView wheel;
    private View rootView;

    public SinglePresenter(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Fills the wheel field that every other method uses, so calling anything else before this
     * fails.
     */
    public void bindViews() {
        wheel = (WheelView) rootView.findViewById(R.id.first);
        wheel.setTextSize(22);
        wheel.setCyclic(false);
    }

    public void setSelected(int index) {
        wheel.setCurrentItem(index);
    }

    public int getSelectedIndex() {
        return wheel.getCurrentItem();
    }

    /**
     * Indexes items, not displayNames, so position 2 returns items.get(2). Returns null when the
     * position is outside items, and fails if setItems was never called.
     */
    public T getSelectedItem() {
        int index = wheel.getCurrentItem();
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        }
        return null;
    }

    /**
     * Does not touch the wheel; only setDisplayNames changes what the wheel shows.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
    }

    public void setDisplayNames(ArrayList<String> displayName) {
        this.displayNames = displayName;
        wheel.setAdapter(new ArrayWheelAdapter(displayNames, 5));
    }
}
