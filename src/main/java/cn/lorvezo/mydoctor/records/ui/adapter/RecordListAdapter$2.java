package cn.lorvezo.mydoctor.records.ui.adapter;

import android.view.View;

/**
 * Click handler for the evaluation button on status-2 rows. It forwards the evaluated flag and
 * status as they were at bind time.
 */
class RecordListAdapter$2 implements View.OnClickListener {
    final RecordListAdapter adapter;
    final boolean evaluated;
    final int status;

    RecordListAdapter$2(RecordListAdapter adapter, boolean evaluated, int status) {
        this.adapter = adapter;
        this.evaluated = evaluated;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        this.adapter.evalClickListener.onEvalClick(view, this.evaluated, this.status);
    }
}
