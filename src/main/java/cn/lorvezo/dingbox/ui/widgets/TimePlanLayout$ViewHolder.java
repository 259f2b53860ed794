package cn.lorvezo.dingbox.ui.widgets;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

class TimePlanLayout$ViewHolder {

    TextView timeView;
    LinearLayout contentLayout;
    final TimePlanLayout layout;

    public TimePlanLayout$ViewHolder(TimePlanLayout layout, View view) {
            this.layout = layout;
            this.timeView = (TextView)view.findViewById(R.id.plan_time);
            this.contentLayout = (LinearLayout)view.findViewById(R.id.plan_content);
    }
}
