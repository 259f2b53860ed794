/*
 * Backs a RecyclerView with an in-memory list and a single item layout, leaving the binding to
 * subclasses. Each bind asks the subclass for a helper on the holder, then passes that helper and
 * the item at the position to convert. Changes made through addAll and clear refresh the whole
 * list.
 */
package cn.lorvezo.mydoctor.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

abstract class BaseRecyclerAdapter<T,H extends RecyclerAdapterHelper> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataIO<T>{

    public final Context context;

    protected final int layoutRes;

    protected final LayoutInflater inflater;

    protected final ArrayList<T> data;


    public BaseRecyclerAdapter(final Context context, final int layoutRes) {
        this(context, layoutRes, null);
    }

    public BaseRecyclerAdapter(Context context, int layoutRes, List<T> objects) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.inflater = LayoutInflater.from(context);
        // The given list is copied, so later changes to the caller's list do not reach the
        // adapter.
        this.data = (objects == null ? new ArrayList<T>() : new ArrayList<>(objects));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; inflating against parent
        // without attaching gives the layout its parent's layout params while RecyclerView does
        // the attaching.
        return new RecyclerView.ViewHolder(inflater.inflate(layoutRes, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        convert(createHelper(holder), getItem(position));
    }

    protected abstract H createHelper(RecyclerView.ViewHolder holder);

    protected abstract void convert(H helper, T item);

    @Override
    public int getItemCount() {
        return getCount();
    }

    public void addAll(final List<T> items) {
        data.addAll(items);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the live list; changes made to it need notifyDataChanged before the screen shows
     * them.
     */
    public ArrayList<T> getData() {
        return data;
    }

    public void clear() {
        if (data != null && data.size() > 0) {
            data.clear();
            this.notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        // Positions past the end give null, e.g. index 5 of a 5-item list.
        return position >= data.size() ? null : data.get(position);
    }

    public ArrayList<T> getDataList() {
        return data;
    }

    public int getCount() {
        return data.size();
    }

    public int getDataCount() {
        return data.size();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }
}
