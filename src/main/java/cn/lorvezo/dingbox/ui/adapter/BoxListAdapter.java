/*
 * Turns a list of found boxes into rows and reports a tapped row's box to the BoxSelector given at
 * construction. setItems replaces the whole list and redraws every row.
 */
package cn.lorvezo.dingbox.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.ArrayList;

/**
 * The boxes a search found, each with its name, address and whether someone has bound it
 * (server bind status 3). Tapping a row chooses that box.
 */
public class BoxListAdapter extends RecyclerView.Adapter<BoxListAdapter.BoxHolder> {

    public interface BoxSelector {
        void onBoxSelected(Box box);
    }

    private final BoxSelector selector;
    private ArrayList<Box> items = new ArrayList<>();

    public BoxListAdapter(BoxSelector selector) {
        this.selector = selector;
    }

    public void setItems(ArrayList<Box> boxes) {
        // null becomes an empty list, so getItemCount never fails. A non-null list is kept as
        // given, not copied, so the caller's later changes show on the next redraw.
        items = boxes == null ? new ArrayList<Box>() : boxes;
        notifyDataSetChanged();
    }

    @Override
    public BoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BoxHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ding_box_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BoxHolder holder, int position) {
        final Box box = items.get(position);
        holder.nameText.setText(box.getBoxName());
        holder.addressText.setText(box.getBoxAddress());
        // Any status other than 3, unknown values included, is shown as unbound.
        holder.statusText.setText(box.getStatus() == 3 ? R.string.ding_box_bound_other
                : R.string.ding_box_unbound);
        // The listener captures the box bound at this moment. It is replaced on every bind, so a
        // recycled row always reports the box it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.onBoxSelected(box);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class BoxHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView addressText;
        final TextView statusText;

        BoxHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.box_searched_name);
            addressText = (TextView) itemView.findViewById(R.id.box_mac_info);
            statusText = (TextView) itemView.findViewById(R.id.box_status);
        }
    }
}
