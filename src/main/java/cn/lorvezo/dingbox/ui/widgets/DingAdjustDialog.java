/*
 * A bottom pop-up that wraps a DingAdjustLayout with cancel and submit buttons. updateMedTime and
 * setTrimRangeLimit pass callbacks and a record straight to the layout. Submit calls commitChanges
 * on the layout before dismissing, while cancel only dismisses.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.view.View;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Record;

public class DingAdjustDialog extends BasePopWindow implements View.OnClickListener{
    private View cancelButton;
    private View submitButton;
    private DingAdjustLayout adjustLayout;

    public DingAdjustDialog(Context context) {
        super(context);
    }

    @Override
    public void findViews(View contentView) {
        cancelButton = contentView.findViewById(R.id.btnCancel);
        submitButton = contentView.findViewById(R.id.btnSubmit);
        adjustLayout = (DingAdjustLayout) contentView.findViewById(R.id.adjust_content);
    }

    @Override
    public void applyWindowDefaults() {
        // Keeps the base size and animation, then makes the pop-up focusable and closable by an
        // outside tap.
        super.applyWindowDefaults();
        setOutsideTouchable(true);
        setFocusable(true);
    }

    @Override
    public void setListeners() {
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id ==R.id.btnCancel){
            dismiss();
        }else if(id ==R.id.btnSubmit){
            adjustLayout.commitChanges();
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_adjust_dialog;
    }

    /**
     * adjustLayout is found during construction, so this can be called any time after the
     * constructor; the change callback is set before the record and index are bound.
     */
    public void updateMedTime(DingAdjustLayout.PlanMedTimeChange planMedTimeChange, Record record, int index) {
        adjustLayout.setPlanMedTimeChange(planMedTimeChange);
        adjustLayout.bindRecord(record, index);
    }

    public void setTrimRangeLimit(DingAdjustLayout.TrimRangeLimitImpl l){
        adjustLayout.setRangeLimit(l);
    }

}
