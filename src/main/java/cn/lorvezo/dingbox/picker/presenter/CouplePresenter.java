/*
 * Drives two non-cyclic WheelViews from one root view: the count wheel shows the first list and
 * the unit wheel shows the second. Call bindViews first, since every setter and getter goes
 * through the two wheel fields it fills. After that, the item lists install adapters, setSelected
 * moves both wheels, and the getters read the wheels' current positions back into indexes or
 * items.
 */
package cn.lorvezo.dingbox.picker.presenter;

import android.view.View;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.picker.adapter.ArrayWheelAdapter;
import cn.lorvezo.dingbox.picker.lib.WheelView;

import java.util.ArrayList;

public class CouplePresenter<F, S> implements CouplePresenterImp<F, S> {

    /**
     * Kept so a wheel position can be turned back into an item; it is the same list that the count
     * wheel's adapter was given.
     */
    private ArrayList<F> firstItems;
    private ArrayList<S> secondItems;
    private WheelView countWheel;
    private WheelView unitWheel;
    private View rootView;

    /**
     * Needs bindViews to have run first, otherwise countWheel is still null when the adapter is
     * set.
     */
    public void setFirstItems(ArrayList<F> firstItems) {
        this.firstItems = firstItems;
        countWheel.setAdapter(new ArrayWheelAdapter(firstItems, 4));
    }

    public void setSecondItems(ArrayList<S> secondItems) {
        this.secondItems = secondItems;
        unitWheel.setAdapter(new ArrayWheelAdapter(secondItems, 4));
    }

    public CouplePresenter(View rootView) {
        this.rootView = rootView;
    }

    /**
     * Looks up both wheels under rootView by id and gives each text size 22 with no wrap-around,
     * so scrolling stops at the first and last items.
     */
    public void bindViews() {
        countWheel = (WheelView) rootView.findViewById(R.id.count);
        countWheel.setTextSize(22);
        countWheel.setCyclic(false);
        unitWheel = (WheelView) rootView.findViewById(R.id.unit);
        unitWheel.setTextSize(22);
        unitWheel.setCyclic(false);
    }

    /**
     * The indexes go straight to the wheels; this method neither clamps nor checks them.
     */
    public void setSelected(int firstIndext, int secondIndex) {
        countWheel.setCurrentItem(firstIndext);
        unitWheel.setCurrentItem(secondIndex);
    }

    /**
     * Takes a snapshot of the two current positions; the Option does not follow later scrolling.
     */
    public CouplePresenter<F, S>.Option getOption() {
        Option option = new Option();
        option.setFirstIndex(countWheel.getCurrentItem());
        option.setSecondIndex(unitWheel.getCurrentItem());
        return option;
    }

    /**
     * Returns null when the wheel position is outside the list, for example position 5 in a list
     * of 3. Calling this before setFirstItems fails on the null list.
     */
    public F getFirstSelected() {
        int index = countWheel.getCurrentItem();
        if (index >= 0 && index < firstItems.size()) {
            return firstItems.get(index);
        }
        return null;
    }

    public S getSecondSelected() {
        int index = unitWheel.getCurrentItem();
        if (index >= 0 && index < secondItems.size()) {
            return secondItems.get(index);
        }
        return null;
    }

    /**
     * Inner class, so each instance is tied to a CouplePresenter; it only holds a pair of wheel
     * indexes.
     */
    public class Option {

        private int firstIndex;
        private int secondIndex;

        public Option() {
        }

        public int getFirstIndex() {
            return firstIndex;
        }

        public void setFirstIndex(int firstIndex) {
            this.firstIndex = firstIndex;
        }

        public int getSecondIndex() {
            return secondIndex;
        }

        public void setSecondIndex(int secondIndex) {
            this.secondIndex = secondIndex;
        }
    }
}
