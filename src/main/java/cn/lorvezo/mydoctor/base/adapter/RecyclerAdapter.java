/*
 * Fixes the helper type to RecyclerAdapterHelper, reusing one helper per item view through from.
 */
package cn.lorvezo.mydoctor.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerAdapter<T> extends BaseRecyclerAdapter<T, RecyclerAdapterHelper> {

    public RecyclerAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected RecyclerAdapterHelper createHelper(RecyclerView.ViewHolder holder) {
        return RecyclerAdapterHelper.from(holder);
    }

    /**
     * Subclasses bind an item by overriding convert or bindItem.
     */
    @Override
    protected void convert(RecyclerAdapterHelper helper, T item) {
        bindItem(helper, item);
    }

    /**
     * Empty by default, so a subclass overriding neither method leaves rows exactly as inflated.
     */
    protected void bindItem(RecyclerAdapterHelper helper, T item) {
    }
}
