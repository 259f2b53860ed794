package cn.lorvezo.mydoctor.records.ui.adapter;

import android.view.View;

/**
 * Click handler for the add-pictures button on status 0 and 1 rows. It makes the same call as the
 * evaluation button; only the status differs.
 */
class RecordListAdapter$3 implements View.OnClickListener {
    final RecordListAdapter adapter;
    final boolean evaluated;
    final int status;

    RecordListAdapter$3(RecordListAdapter adapter, boolean evaluated, int status) {
        this.adapter = adapter;
        this.evaluated = evaluated;
        this.status = status;
    }

    @Override
    public void onClick(View view) {
        this.adapter.evalClickListener.onEvalClick(view, this.evaluated,
                this.status);
    }
}
