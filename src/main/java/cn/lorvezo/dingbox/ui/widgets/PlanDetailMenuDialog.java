/*
 * A popup menu built on BasePopWindow, whose four rows lead to onPresDetail, onMedPut, onPlanStop
 * and a plain cancel. The layout comes from getLayoutId. findViews looks the rows up and
 * setListeners wires them to this object. onClick then routes each click by view id to the
 * DialogAction set with setDialogAction.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorvezo.dingbox.R;

public class PlanDetailMenuDialog extends BasePopWindow implements View.OnClickListener {

    private LinearLayout presDetailLayout;
    private LinearLayout medPutLayout;
    private LinearLayout planStopLayout;
    private LinearLayout cancelLayout;

    private DialogAction action;

    public PlanDetailMenuDialog(Context context) {
        super(context);
    }

    @Override
    public void applyWindowDefaults() {
        // The parent defaults run first, so the outside-touch value set next overrides any value
        // they set.
        super.applyWindowDefaults();
        setOutsideTouchable(false);
    }

    @Override
    public void findViews(View rootView) {
        presDetailLayout = (LinearLayout) rootView.findViewById(R.id.dialog_pres_detail);
        medPutLayout = (LinearLayout) rootView.findViewById(R.id.dialog_med_put);
        planStopLayout = (LinearLayout) rootView.findViewById(R.id.dialog_plan_stop);
        cancelLayout = (LinearLayout) rootView.findViewById(R.id.dialog_cancel);
    }

    @Override
    public void setListeners() {
        presDetailLayout.setOnClickListener(this);
        medPutLayout.setOnClickListener(this);
        planStopLayout.setOnClickListener(this);
        cancelLayout.setOnClickListener(this);
    }

    public void setDialogAction(DialogAction action) {
        this.action = action;
    }

    /**
     * setDialogAction must be called before any of the first three rows is clicked, since action
     * is used without a null check. The cancel row needs no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_pres_detail) {
            action.onPresDetail();
            dismiss();
        } else if (id == R.id.dialog_med_put) {
            action.onMedPut();
            dismiss();
        } else if (id == R.id.dialog_plan_stop) {
            // Unlike the other rows, plan stop dismisses the menu before it calls its callback.
            dismiss();
            action.onPlanStop();
        } else if (id == R.id.dialog_cancel) {
            dismiss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_detail_menu_layout;
    }

    public interface DialogAction {
        void onPresDetail();

        void onMedPut();

        void onPlanStop();
    }
}
