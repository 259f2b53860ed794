/*
 * Runs Nordic DFU firmware updates for the box, and its progress notification opens
 * SettingActivity when tapped.
 */
package cn.lorvezo.dingbox.service;

import android.app.Activity;

import cn.lorvezo.dingbox.ui.activity.SettingActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * OTA升级的service
 */


public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return SettingActivity.class;
    }
}
