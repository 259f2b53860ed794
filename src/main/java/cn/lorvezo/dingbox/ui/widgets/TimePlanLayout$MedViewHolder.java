package cn.lorvezo.dingbox.ui.widgets;

import android.view.View;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

class TimePlanLayout$MedViewHolder {

    TextView nameView;
    TextView unitView;
    final TimePlanLayout layout;

    public TimePlanLayout$MedViewHolder(TimePlanLayout layout, View view) {
            this.layout = layout;
            this.nameView = (TextView)view.findViewById(R.id.plan_med_name);
            this.unitView = (TextView)view.findViewById(R.id.plan_med_unit);
    }
}
