package cn.lorvezo.dingbox.ui.widgets;

public interface TimePlanLayout$TimePlanListener {
    void onPlanClicked();
}
