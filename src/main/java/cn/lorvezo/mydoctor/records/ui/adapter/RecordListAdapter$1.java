package cn.lorvezo.mydoctor.records.ui.adapter;

import android.view.View;

/**
 * Reports a row click with the position captured at bind time, not the holder's current position.
 */
class RecordListAdapter$1 implements View.OnClickListener {
    final RecordListAdapter adapter;
    final int position;

    RecordListAdapter$1(RecordListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.itemClickListener.onItemClick(view, this.position);
    }
}
