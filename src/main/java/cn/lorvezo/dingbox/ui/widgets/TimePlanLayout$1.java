package cn.lorvezo.dingbox.ui.widgets;

import android.view.View;

class TimePlanLayout$1 implements View.OnClickListener {

    final TimePlanLayout layout;

    TimePlanLayout$1(TimePlanLayout layout) {
            this.layout = layout;
    }

    @Override
    public void onClick(View view) {
            this.layout.listener.onPlanClicked();
    }
}
