package cn.lorvezo.mydoctor.records.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.records.R;

/**
 * Holds the views of one menu row. All three ids must exist in record_menu_list_item, or the
 * fields stay null.
 */
class MenuListAdapter$MenuListHolder extends RecyclerView.ViewHolder {
    DoctorTextView titleText;
    ImageView iconView;
    LinearLayout itemLayout;
    final MenuListAdapter adapter;

    public MenuListAdapter$MenuListHolder(MenuListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        titleText = (DoctorTextView) itemView.findViewById(R.id.menu_list_item_content);
        iconView = (ImageView) itemView.findViewById(R.id.menu_list_item_icon);
        itemLayout = (LinearLayout) itemView.findViewById(R.id.menu_list_item);
    }
}
