/*
 * Callback that hands its implementer the index of the item that was selected.
 */
package cn.lorvezo.dingbox.picker.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
