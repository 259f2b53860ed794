/*
 * Acts as a single shared entry point for talking to one pill box over BLE. Each public operation
 * builds a new command object with the application context, starts it at once, and reports back
 * through the caller's listener. At construction it installs two callbacks on the shared
 * BLEManager: a status callback that keeps the connected and busy flags and forwards events to the
 * optional DingBoxStatusListener, and a notify callback that reacts to pushed messages. A notify
 * of type 7 runs a server plan sync through BoxMedPresenter and then clears the plan on the box,
 * with local broadcasts before and after. The current Box must be set before connect or that sync
 * runs.
 */
package cn.lorvezo.dingbox.dingboxble;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.ble.BLEManager;
import cn.lorvezo.dingbox.dingboxble.ble.listener.BoxNotifyCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.listener.StatusCallBack;
import cn.lorvezo.dingbox.dingboxble.modle.BoxBatteryInfo;
import cn.lorvezo.dingbox.dingboxble.modle.BoxSettingInfo;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxDevice;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxInfo;
import cn.lorvezo.dingbox.dingboxble.order.AudioSwitcherCommand;
import cn.lorvezo.dingbox.dingboxble.order.BindBoxOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.ClearAudioOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.ClearMedPlanOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.ConnectCommand;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand.CommandListener;
import cn.lorvezo.dingbox.dingboxble.order.DingOrderSupport;
import cn.lorvezo.dingbox.dingboxble.order.FindBoxOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.GetBoxInfoOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.LargeDataNotifyCommand;
import cn.lorvezo.dingbox.dingboxble.order.NotifyCommand;
import cn.lorvezo.dingbox.dingboxble.order.ReadBatteryInfoOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.ScanDevicesCommand;
import cn.lorvezo.dingbox.dingboxble.order.ScanDevicesCommand.ScanDevicesCommandListenr;
import cn.lorvezo.dingbox.dingboxble.order.SendAudioFileCommand;
import cn.lorvezo.dingbox.dingboxble.order.SendAudioFileCommand.SendAudioFileListener;
import cn.lorvezo.dingbox.dingboxble.order.SendMedPlanOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.SettingOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.SyncMedPlanOrderCommand;
import cn.lorvezo.dingbox.dingboxble.order.UnBindDeviceCommand;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.BoxNotifyMsg;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.MedResponse.MedRemote;
import cn.lorvezo.dingbox.present.plan.BoxMedPresenter;

import java.util.ArrayList;

public class DingBoxManager {
    static final String          logTag   = DingBoxManager.class.getSimpleName();
    /**
     * Created lazily by getInstance and never reset here, so every caller shares the same flags,
     * box and registered callbacks.
     */
    private static DingBoxManager instance;
    /**
     * True only after the BLE status callback reports onConnected; cleared by onDisconnected or by
     * disconnect(), so it mirrors callbacks rather than querying the BLE stack.
     */
    boolean               connected;
    /**
     * Set while the BLE layer reports connecting; cleared whenever a connect or disconnect outcome
     * arrives, or when disconnect() is called.
     */
    boolean               busy;
    Context               context;
    /**
     * Supplies the name and address that connect uses, and is put into every sync broadcast;
     * getInstance replaces it whenever it is given a non-null box.
     */
    Box                   box;
    /**
     * Optional; both status callbacks check it for null before forwarding.
     */
    DingBoxStatusListener statusListener;
    private String address;

    /**
     * Registers the notify and status callbacks exactly once, when the singleton is built, so
     * later getInstance calls reuse them.
     */
    private DingBoxManager(Context context) {
        this.context = context;
        registerNotifyCallback();
        registerStatusCallback();
    }

    /**
     * The context passed on the first call is stored as its application context, so an Activity is
     * not kept alive; on later calls the context is ignored. A null box leaves the current box
     * unchanged, e.g. getInstance(ctx, null) after getInstance(ctx, boxA) still works on boxA.
     */
    public static DingBoxManager getInstance(Context context, Box box) {
        if (instance == null) {
            instance = new DingBoxManager(context.getApplicationContext());
        }
        if (box != null) {
            instance.setBox(box);
        }
        return instance;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    /**
     * Replaces any status callback already set on the shared BLEManager.
     */
    public void registerStatusCallback() {
        getBleManager().setStatusCallBack(new StatusCallBack() {
            @Override
            public void onDisconnected(int status) {

                // The listener is told before the flags change, so isConnected() called inside the
                // listener still returns the old value.
                if (statusListener != null) statusListener.onDisconnected();
                connected = false;
                busy = false;
            }

            @Override
            public void onConnected() {
                // Same ordering as onDisconnected: a listener calling isConnected() here still
                // sees false if the manager was not connected before.
                if (statusListener != null) statusListener.onConnected();
                connected = true;
                busy = false;
            }

            @Override
            public void onConnecting() {
                // Only busy changes; connected keeps whatever value it had before.
                busy = true;
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Replaces any notify callback already set on the shared BLEManager.
     */
    public void registerNotifyCallback() {
        BoxNotifyCallBack notifyCallBack = new BoxNotifyCallBack() {
            @Override
            public void onReceiveNotify(String notification) {
                Log.d(logTag, "-------------onReceiveNotify: App收到药盒推送数据----------" + notification);
                BoxNotifyMsg boxNotifyMsg = BoxNotifyMsg.parseNotifyMsg(notification);
                Log.d(logTag, "onReceiveNotify: " + boxNotifyMsg.toString());
                Log.d(logTag, "onResume:" + BoxNotifyMsg.DATE_FORMAT.format(boxNotifyMsg.getTime()));
                int notifyType = boxNotifyMsg.getNotifyType();
                // Only notify type 7 starts a plan sync; every other parsed message is only
                // logged.
                if (notifyType == 7) {
                    // The presenter gets a writable database so the sync can store the plans it
                    // fetches.
                    SQLiteDatabase db = DingSqlHelper.getInstance(context).getWritableDatabase();
                    final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
                    // Status 1 goes out before the network sync starts, so receivers can show
                    // progress.
                    sendSyncBroadcast(localBroadcastManager, 1);
                    BoxMedPresenter presenter = new BoxMedPresenter(context, box, db);
                    presenter.syncPlan(new NetSubscriber<ArrayList<MedRemote>>() {
                        @Override
                        public void onNext(BaseResponse<ArrayList<MedRemote>>
                                response) {
                            //从药盒删除用药计划
                            clearMedPlan(new CommandListener<Boolean>() {
                                @Override
                                public void onSuccess(Boolean result) {
                                    Log.e("BoxMedPresenter", "-----------药盒记录同步-----完成---------");
                                }

                                @Override
                                public void onError(int errorCode) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                        }


                        @Override
                        public void onFinished() {
                            super.onFinished();
                            Log.e("BoxMedPresenter", "-----------药盒记录同步-----完成----onFinally-----");
                            // Status 2 is sent from onFinished after the base implementation runs,
                            // not from onNext, so it is not tied to a response arriving.
                            sendSyncBroadcast(localBroadcastManager, 2);
                        }
                    });


                }
            }
        };
        getBleManager().setBoxNotifyCallBack(notifyCallBack);
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with that same manager get
     * it. Extras carry the current box under "boxKey" and the status (1 or 2 in this class) under
     * "syncStatus".
     */
    public void sendSyncBroadcast(LocalBroadcastManager localBroadcastManager, int syncStatus) {
        Intent intent = new Intent("android.intent.action.PLAN_SYNC");
        Bundle bundle = new Bundle();
        bundle.putParcelable("boxKey", box);
        bundle.putInt("syncStatus", syncStatus);
        intent.putExtras(bundle);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Like the command methods below, this creates a new command for each call and starts it
     * immediately; nothing here queues commands or checks connected or busy first.
     */
    public void scanDevices(ScanDevicesCommandListenr<DingBoxDevice> listener) {
        ScanDevicesCommand rxScan = new ScanDevicesCommand(context, listener);
        rxScan.start();
    }

    public void connect(CommandListener<String> listener) {
        // Reads the current box's name and address, so a box must have been set; with a null box
        // this throws a NullPointerException.
        ConnectCommand connectCommand = new ConnectCommand(context, box.getBoxName(), box.getBoxAddress(), listener);
        connectCommand.start();
    }

    public void getBoxInfo(CommandListener<DingBoxInfo> listener) {
        GetBoxInfoOrderCommand infoCommand = new GetBoxInfoOrderCommand(context, listener);
        infoCommand.start();
    }

    public void bindBox(String username, String password, int bindStatus, CommandListener<BoxSettingInfo>
            listener) {
        BindBoxOrderCommand bindCommand = new BindBoxOrderCommand(context, username, password, bindStatus, listener);
        bindCommand.start();
    }

    public void sendMedPlan(ArrayList<BoxDrugPlan> medPlans, CommandListener<String> listener) {
        SendMedPlanOrderCommand sendMedPlanOrderCommand = new SendMedPlanOrderCommand(context, medPlans, listener);
        sendMedPlanOrderCommand.start();
    }

    public void syncMedPlan(CommandListener<ArrayList<String>> listener) {
        SyncMedPlanOrderCommand syncMedPlanOrderCommand = new SyncMedPlanOrderCommand(context, listener);
        syncMedPlanOrderCommand.start();
    }

    public void enableNotify(CommandListener<Boolean> listener) {
        NotifyCommand notifyCommand = new NotifyCommand(context, listener);
        notifyCommand.start();
    }

    public void enableLargeDataNotify(CommandListener<Boolean> listener) {
        LargeDataNotifyCommand notifyCommand = new LargeDataNotifyCommand(context, listener);
        notifyCommand.start();
    }

    public void unbindDevice(String deviceHash, CommandListener<Boolean> listener) {
        UnBindDeviceCommand unbindDeviceCommand = new UnBindDeviceCommand(context, deviceHash, listener);
        unbindDeviceCommand.start();
    }

    public void sendAudioFile(String filePath, int audioIndex, SendAudioFileListener listener) {
        SendAudioFileCommand sender = new SendAudioFileCommand(context, filePath, audioIndex, listener);
        sender.start();
    }

    public void clearAudio(int audioIndex, CommandListener<Boolean> listener) {
        ClearAudioOrderCommand clearAudioOrderCommand = new ClearAudioOrderCommand(context, audioIndex, listener);
        clearAudioOrderCommand.start();
    }

    public void clearMedPlan(CommandListener<Boolean> listener) {
        ClearMedPlanOrderCommand clearMedPlanOrderCommand = new ClearMedPlanOrderCommand(context, listener);
        clearMedPlanOrderCommand.start();
    }

    public void findBox(CommandListener<Boolean> listener) {
        FindBoxOrderCommand findBoxOrderCommand = new FindBoxOrderCommand(context, listener);
        findBoxOrderCommand.start();
    }

    public void switchAudio(boolean shouldOpen, CommandListener listener) {
        AudioSwitcherCommand audioSwitcherCommand = new AudioSwitcherCommand(context, shouldOpen, listener);
        audioSwitcherCommand.start();
    }

    public void readBatteryInfo(CommandListener<BoxBatteryInfo> listener) {
        ReadBatteryInfoOrderCommand batteryInfoOrderCommand = new ReadBatteryInfoOrderCommand(context, 1, listener);
        batteryInfoOrderCommand.start();
    }

    public void setSettings(int lightOnStart, int lightOnEnd, int alarmVolume,
                            int checksValue, CommandListener listener) {
        SettingOrderCommand settingsCommand = new SettingOrderCommand(context, lightOnStart,
                lightOnEnd, alarmVolume, checksValue, listener);
        settingsCommand.start();
    }

    /**
     * Fetched again on every call with the config from DingOrderSupport; the callbacks registered
     * in the constructor go to this shared instance.
     */
    public BLEManager getBleManager() {
        return BLEManager.getInstance(context, DingOrderSupport.getBleConfig());
    }

    public void disconnect() {
        // Flags are cleared before closing, so isConnected() is false at once, without waiting for
        // a status callback.
        connected = false;
        busy = false;
        getBleManager().closeGatt();
        try {
            // Blocks the calling thread for about one second after closeGatt; an interrupt ends
            // the wait early and is swallowed.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Implemented by callers and invoked from the BLE status callback before the manager's flags
     * are updated.
     */
    public interface DingBoxStatusListener {
        void onConnected();

        void onDisconnected();
    }
}
