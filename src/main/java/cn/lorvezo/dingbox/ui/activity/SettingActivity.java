package cn.lorvezo.dingbox.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.UpdateVersion;
import cn.lorvezo.dingbox.ui.fragment.setting.SettingFragment;
import cn.lorvezo.dingbox.ui.fragment.setting.UpdateFragment;

/**
 * 药盒设置。Extras: "boxKey" (the box) and, when opened from the update dialog of the box home,
 * "boxUpdate" (the firmware to install), which opens the update screen over the settings.
 */
public class SettingActivity extends BoxBaseActivity {

    @Override
    public int getContainerId() {
        return R.id.setting_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ding_setting_activity);
        Box box = getIntent().getParcelableExtra("boxKey");
        showFragment(SettingFragment.newInstance(box), SettingFragment.TAG);
        UpdateVersion version = getIntent().getParcelableExtra("boxUpdate");
        if (version != null) {
            showFragment(UpdateFragment.newInstance(version, box), UpdateFragment.TAG);
        }
    }

    /**
     * While the settings page is on top, back closes its dialog and waits for a running unbind.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (getSupportFragmentManager().getBackStackEntryCount() == 1
                && SettingFragment.onBackKey(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
