package cn.lorvezo.dingbox.picker.adapter;

import java.util.List;

/**
 * The items of one wheel. Each item is shown as its toString(); length is the most characters a
 * shown item keeps.
 */
public class ArrayWheelAdapter<T> {

    private final List<T> items;
    private final int length;

    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        String text = String.valueOf(items.get(index));
        return text.length() > length ? text.substring(0, length) : text;
    }
}
