package cn.lorvezo.mydoctor.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items; subclasses create the holders and bind each item.
 */
public abstract class BaseListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    private final List<T> items = new ArrayList<>();

    /**
     * data is null for a position past the end of the items, such as an extra footer slot.
     */
    public abstract void onBindViewHolder(VH holder, T data, int pos);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position < items.size() ? items.get(position) : null, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds the items at the end and redraws the list.
     */
    public void addItems(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
