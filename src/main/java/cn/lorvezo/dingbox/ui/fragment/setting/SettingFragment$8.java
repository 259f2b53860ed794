package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

class SettingFragment$8 extends BaseSubscriber {
    final SettingFragment fragment;

    SettingFragment$8(SettingFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    public void onNext(Object obj) {
        onFindResult((Boolean)obj);
    }

    public void onFindResult(Boolean aBoolean) {

    }

    @Override
    public void onFinished() {
        // 8 is View.GONE; this puts the find label back into its idle state.
        fragment.findProgress.setVisibility(8);
        fragment.findTips.setText(R.string.ding_box_find);
        fragment.findTips.setEnabled(true);
    }

    @Override
    public void onError(Throwable e) {
        // After the base handling, a failed or failing find shows a toast.
        super.onError(e);
        DingToast.getInstance(fragment.activity.getApplicationContext()).showText("\u6CA1\u6709\u641C\u7D22\u5230\u836F\u76D2");
    }
}
