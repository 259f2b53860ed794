package cn.lorvezo.dingbox.ui.fragment.setting;

import android.view.View;

/**
 * Sends a tap on the title's back icon to onBackPressed.
 */
class TimeClickFragment$1 implements View.OnClickListener {
    final TimeClickFragment fragment;

    TimeClickFragment$1(TimeClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().onBackPressed();
    }
}
