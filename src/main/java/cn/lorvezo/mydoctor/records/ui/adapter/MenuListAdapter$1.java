package cn.lorvezo.mydoctor.records.ui.adapter;

import android.view.View;

/**
 * Click handler for a menu row. It moves the selection, reports the click, and then redraws the
 * list.
 */
class MenuListAdapter$1 implements View.OnClickListener {
    final MenuListAdapter adapter;
    final MenuListAdapter$MenuListHolder holder;

    MenuListAdapter$1(MenuListAdapter adapter, MenuListAdapter$MenuListHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int pos = this.holder.e();
        this.adapter.selectedPosition = pos;
        this.adapter.itemClickListener.onItemClick(this.holder.itemLayout, pos);
        // A full rebind, so the old row loses its highlight and the new row gains it.
        this.adapter.notifyDataSetChanged();
    }
}
