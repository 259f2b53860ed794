package cn.lorvezo.dingbox.ui.fragment.setting;

import android.view.View;

class SettingFragment$1 implements View.OnClickListener {
    final SettingFragment fragment;

    SettingFragment$1(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Finishes the host when e() returns 1; otherwise passes the press to onBackPressed.
        if (fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
            fragment.getActivity().finish();
        } else {
            fragment.getActivity().onBackPressed();
        }
    }
}
