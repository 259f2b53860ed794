package cn.lorvezo.dingbox.ui.fragment.setting;

import android.view.View;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.UpdateVersion;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.VersionResponse;

/**
 * Shows either an update link or the plain firmware version; a null response leaves the label
 * untouched.
 */
class SettingFragment$4 extends NetSubscriber {
    final SettingFragment fragment;
    final Box box;

    SettingFragment$4(SettingFragment fragment, Box box) {
        this.fragment = fragment;
        this.box = box;

    }

    @Override
    public void onNext(Object obj) {
        this.onVersionResponse((BaseResponse)obj);

    }

    public void onVersionResponse(BaseResponse<VersionResponse.BoxVersion> boxVersionBaseResponse) {
        if (boxVersionBaseResponse != null) {
            // Code 1 with data means an update is available.
            if (boxVersionBaseResponse.getCode() == 1 && boxVersionBaseResponse.getData() != null) {
                fragment.versionUpdateTips.setVisibility(View.VISIBLE);
                fragment.versionUpdateTips.setText(R.string.ding_enable_update);
                fragment.versionUpdateTips.setTextColor(fragment.getResources().getColor(R.color.ding_test_content));
                fragment.versionUpdateTips.getPaint().setFlags(8);
                VersionResponse.BoxVersion version = boxVersionBaseResponse.getData();
                UpdateVersion updateVersion = new UpdateVersion();
                // The box name and address go into the version code and version name fields;
                // UpdateFragment receives them through the view tag.
                updateVersion.setVersionCode(box.getBoxName());
                updateVersion.setVersionName(box.getBoxAddress());
                updateVersion.setUrl(version.getUrl());
                updateVersion.setUpdateContent(version.getUpdateContent());
                updateVersion.setMd5(version.getMd5());
                fragment.versionUpdateTips.setTag(updateVersion);
                fragment.versionUpdateTips.setEnabled(true);
            } else {
                fragment.versionUpdateTips.setVisibility(View.VISIBLE);
                fragment.versionUpdateTips.setTextColor(fragment.getResources().getColor(R.color.ding_med_content));
                fragment.versionUpdateTips.setText(fragment.getString(R.string.ding_version, new Object[]{box.getFirmwareVersion()}));
                fragment.versionUpdateTips.setEnabled(false);
            }
        }
    }
}
