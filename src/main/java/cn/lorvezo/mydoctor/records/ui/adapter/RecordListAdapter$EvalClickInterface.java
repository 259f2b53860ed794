package cn.lorvezo.mydoctor.records.ui.adapter;

import android.view.View;

/**
 * 处理点击事件
 */
public interface RecordListAdapter$EvalClickInterface {
    /**
     * status is the row's case status (2 for evaluation, 0 or 1 for adding pictures). hasEval is
     * whether the row was evaluated when it was bound.
     */
    void onEvalClick(View v, boolean hasEval, int status);
}
