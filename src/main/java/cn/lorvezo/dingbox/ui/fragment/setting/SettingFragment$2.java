package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;

class SettingFragment$2 extends BaseSubscriber {
    final SettingFragment fragment;

    SettingFragment$2(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object obj) {
        onBoxLoaded((Box)obj);
    }

    /**
     * Shows the stored details first, then asks the server whether newer firmware exists for this
     * box.
     */
    public void onBoxLoaded(Box box) {
        fragment.showBoxInfo( box);
        fragment.loadVersion( box);
    }

    @Override
    public void onFinished() {}
}
