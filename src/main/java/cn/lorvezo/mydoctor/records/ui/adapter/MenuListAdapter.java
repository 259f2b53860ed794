/*
 * Draws a list of menu titles and highlights the row at selectedPosition with the selected text
 * color, a visible icon and a distinct background. Tapping a row moves the selection to that row,
 * tells the click listener, and redraws the whole list so the old row loses its highlight.
 * Replacing the items resets the selection to the first row.
 */
package cn.lorvezo.mydoctor.records.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.modle.bean.MenuListItem;

import java.util.List;

public class MenuListAdapter extends BaseListAdapter {
    private Context context;
    BaseListAdapter.OnItemClickListener itemClickListener;
    /**
     * Index of the highlighted row. It starts at 0 and setItems resets it to 0, so the first row
     * is selected by default.
     */
    int selectedPosition = 0;

    public MenuListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int pos) {
        bindHolder((MenuListHolder) holder, (MenuListItem) data, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMenuHolder(parent, viewType);
    }

    public MenuListHolder createMenuHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .record_menu_list_item, parent, false);
        return new MenuListHolder(this, view);
    }

    /**
     * Each bind sets both the selected and unselected looks, because a recycled holder may still
     * carry the look of a row that was selected earlier.
     */
    public void bindHolder(final MenuListHolder holder, MenuListItem item, int pos) {
        holder.titleText.setText(item.getTitle());
        //选中选项
        if (pos == selectedPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color
                    .record_menu_tab_selected));
            holder.iconView.setVisibility(View.VISIBLE);
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color
                    .record_menu_list_item_back));
        } else {
            holder.titleText.setTextColor(context.getResources().getColor(R.color
                    .record_menu_tab_unselected));
            holder.iconView.setVisibility(View.GONE);
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color
                    .common_white));
        }
        // The item is stored as the tag so that listeners can read it from the clicked view.
        holder.itemLayout.setTag(item);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            // Moves the selection, reports the click, and then redraws the list.
            @Override
            public void onClick(View view) {
                // The live adapter position is read at click time instead of the bound pos, which
                // can be stale after items move. NO_POSITION means the holder is no longer bound,
                // so the tap is ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                itemClickListener.onItemClick(holder.itemLayout, pos);
                // A full redraw is needed because both the old and the new selected rows change
                // their look.
                notifyDataSetChanged();
            }
        });
    }

    //数据变化，重新选择第一个
    @Override
    public void setItems(List items) {
        // Reset before the new items are stored so the first row of the new list is highlighted.
        // For example, with row 3 selected and a two-item list loaded, no row would be highlighted
        // otherwise.
        selectedPosition = 0;
        super.setItems(items);
    }

    /**
     * Holds the title, icon and background layout of one menu row.
     */
    static class MenuListHolder extends RecyclerView.ViewHolder {
        DoctorTextView titleText;
        ImageView iconView;
        LinearLayout itemLayout;
        final MenuListAdapter adapter;

        public MenuListHolder(MenuListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            titleText = (DoctorTextView) itemView.findViewById(R.id.menu_list_item_content);
            iconView = (ImageView) itemView.findViewById(R.id.menu_list_item_icon);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.menu_list_item);
        }
    }
}
