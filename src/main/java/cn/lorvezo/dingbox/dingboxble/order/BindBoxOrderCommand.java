/*
 * Sends a bind order built from a box id, nickname and option, then turns the box's reply into a
 * BoxSettingInfo. Packets are queued at start and written one at a time. Each notification on the
 * backup characteristic that carries the common reply prefix ends the command with success, an
 * unbind error or an unrecognised error. Any other notification sends the next queued packet. If
 * the queue runs out without such a reply, error 0 is reported; if one frame fails to write twice,
 * error 8 is reported. Every one of these terminal paths calls abort.
 */
package cn.lorvezo.dingbox.dingboxble.order;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;
import cn.lorvezo.dingbox.dingboxble.modle.BoxSettingInfo;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Description :绑定下位机
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BindBoxOrderCommand extends DingBoxBaseCommand {

    static final String TAG = BindBoxOrderCommand.class.getSimpleName();

    DingOrderSupport.Order order;

    ArrayList<byte[]> pendingFrames = new ArrayList<>();
    UUID characteristicUuid = DingOrderSupport.WRITE_UUID;

    public BindBoxOrderCommand(Context context, String boxId, String nickname, int bindBoxOption, CommandListener<BoxSettingInfo> listener) {
        super(context, listener);
        // The order is built once here, and start later expands it into frames.
        this.order = DingOrderSupport.bindBoxOrder(boxId, nickname, bindBoxOption);
    }

    private final OrderCallBack callback = new OrderCallBack() {
        @Override
        public void onStart() {
            getListener().onComplete();
        }

        @Override
        public void onWrite(int status, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(characteristicUuid)) {
                String dataString = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onWrite: 成功写入:" + dataString);
            }
        }

        @Override
        public void onChange(BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().equals(getBleManager().getBackupUuid())) {
                String dataString = BLETools.bytesToHexString(characteristic.getValue());
                Log.d(TAG, "onChange: " + dataString);
                // The common prefix is checked first because both the bind and unbind results
                // begin with it. Any reply carrying it ends the command, whichever branch follows.
                if (isCommonResponse(dataString)) {
                    if (isBindSuccess(dataString)) {
                        //绑定成功
                        getListener().onSuccess(parseBoxSettings(dataString));
                    } else if (isUnbindResult(dataString)) {
                        //解绑成功
                        getListener().onError(6);
                    } else {
                        //命令无法识别
                        getListener().onError(10);
                    }
                    // Runs after whichever listener call fired, so every common-prefix reply
                    // finishes the command, including an unrecognised one.
                    abort();
                } else {
                    // Any notification without the common prefix advances the queue by exactly one
                    // frame.
                    if (!pendingFrames.isEmpty()) {
                        sendFrame(pendingFrames.remove(0));
                    } else {
                        //失败
                        getListener().onError(0);
                        abort();
                    }
                }
            }
        }
    };

    @Override
    public void start() {
        super.start();
        sendNextFrame();
    }

    private void sendNextFrame() {
        pendingFrames.clear();
        pendingFrames.addAll(order.getPackets());
        // Assumes at least one packet; remove(0) on an empty list throws.
        sendFrame(pendingFrames.remove(0));
    }

    private void sendFrame(byte[] bytes) {
        // A frame is written at most twice. Only a second failed sendOrder reports the error and
        // aborts.
        if(!getBleManager().sendOrder(characteristicUuid,bytes,callback))
            if(!getBleManager().sendOrder(characteristicUuid,bytes,callback)){
                //分包失败
                getListener().onError(8);
                abort();
            }
    }

    final boolean isCommonResponse(String dataString) {
        return dataString.startsWith("11030000");
    }

    public boolean isBindSuccess(String dataString) {
        return dataString.startsWith("1103000001");
    }

    public boolean isUnbindResult(String dataString) {
        return dataString.startsWith("1103000003");
    }

    public BoxSettingInfo parseBoxSettings(String dataString) {
        // Needs at least 20 hex characters (10 bytes). A shorter reply returns null, and the
        // caller passes that null to onSuccess as the result.
        if (dataString.length() >= 20) {
            //解析数据
            boolean isFullPower = TextUtils.equals(dataString.substring(10, 12), "01");
            String lockCountString = dataString.substring(12, 14);
            String blePowerString = dataString.substring(14, 16);
            String volumeString = dataString.substring(16, 18);
            String isSoundString = dataString.substring(18, 20);

            // Bytes 6 to 9 are each converted on their own with hexToInt, in the order the
            // BoxSettingInfo constructor takes them.
            int secondLockLeaveTime = BLETools.hexToInt(lockCountString);
            int blueToothRemoveAlarm = BLETools.hexToInt(blePowerString);
            int voiceMode = BLETools.hexToInt(volumeString);
            int language = BLETools.hexToInt(isSoundString);
            // Hex-decodes everything from index 20 up to, but not including, the last byte.
            // Math.max keeps the end index at 20 or more, so replies of 20 to 22 characters give
            // an empty slice instead of throwing. A 24-character reply gives the slice 20..22,
            // which is one byte.
            return new BoxSettingInfo(isFullPower, secondLockLeaveTime, blueToothRemoveAlarm, voiceMode, language,
                    BLETools.decodeHex(dataString.substring(20, Math.max(20, dataString.length() - 2))));
        }
        return null;
    }

}
