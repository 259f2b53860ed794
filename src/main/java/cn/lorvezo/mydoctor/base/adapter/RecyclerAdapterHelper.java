/*
 * Binds a recycled RecyclerView item through the inherited setters, with the holder's item view as
 * the root.
 */
package cn.lorvezo.mydoctor.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public final class RecyclerAdapterHelper extends BaseAdapterHelper<RecyclerAdapterHelper> {

    protected RecyclerView.ViewHolder holder;

    private RecyclerAdapterHelper(RecyclerView.ViewHolder holder) {
        this.holder = holder;
        // Each helper gets its own cache; because one helper stays with one item view, cached
        // children remain valid across rebinds.
        this.views = new SparseArray<>();
    }


    // The helper is kept in the item view's tag so it is created only once per view
    static RecyclerAdapterHelper from(RecyclerView.ViewHolder holder) {
        RecyclerAdapterHelper helper;
        // The item view's tag is reserved for the helper: any other non-null tag fails the cast
        // below.
        if (holder.itemView.getTag() == null) {
            helper = new RecyclerAdapterHelper(holder);
            holder.itemView.setTag(helper);
        } else {
            helper = (RecyclerAdapterHelper) holder.itemView.getTag();
        }

        return helper;
    }


    @Override
    public View getRootView() {
        return holder.itemView;
    }

    public int getAdapterPosition() {
        return holder.getAdapterPosition();
    }
}
