/*
 * Singleton wrapper over Android's BluetoothAdapter and BluetoothGatt. It scans for LE devices
 * with a timed stop, connects to one device at a time, enables notifications on a characteristic
 * and writes order bytes to characteristics. Results arrive asynchronously through the single
 * gattCallback, which tracks connectionState (0 idle, 1 connecting, 2 connected), starts service
 * discovery 500 ms after link-up and hands each GATT event to whichever listener fields are set at
 * that moment. Callers register a listener per operation (connect, order, OTA order, notify) and
 * drop it with the matching clear method. Any disconnect or failed state change ends in release,
 * so sends and notify setup return false until connect is called again.
 */
package cn.lorvezo.dingbox.dingboxble.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.support.annotation.CheckResult;
import android.text.TextUtils;

import cn.lorvezo.dingbox.dingboxble.ble.listener.BoxNotifyCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.listener.CharNotifyCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.listener.ConnectCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.listener.OTANotifyCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.listener.OTAOrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.listener.OnDeviceScanListener;
import cn.lorvezo.dingbox.dingboxble.ble.listener.OrderCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.listener.StatusCallBack;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLETools;
import cn.lorvezo.dingbox.dingboxble.order.DingOrderSupport;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Targets API 18, the level at which startLeScan, stopLeScan and connectGatt with a
 * BluetoothGattCallback became available.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BLEManager implements BLEOperater, BLEScaner {

    private static final String TAG = BLEManager.class.getSimpleName();

    /**
     * Uuid for descriptor to enable notification
     */
    private static final UUID clientConfigUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Created by the first getInstance call and then kept; later calls return this same object and
     * ignore their arguments.
     */
    private static BLEManager instance;

    /**
     * Supplies the scan timeout, the device filter prefix and the service and characteristic
     * UUIDs; fixed by whichever config the first getInstance call received.
     */
    private BLEConfig config;

    private BluetoothManager bluetoothManager;
    BluetoothAdapter bluetoothAdapter;
    BluetoothGatt gatt;

    static final int STATUS_DISCONNECTED = 0;
    static final int STATUS_CONNECTED = 2;

    /**
     * Holds STATUS_DISCONNECTED (0), STATUS_DISCONNECTED + 1 while a connect is pending, or
     * STATUS_CONNECTED (2); sendOrder and sendOtaOrder proceed only at 2.
     */
    int connectionState = STATUS_DISCONNECTED;

    private Context context;

    /**
     * Set true by startScan and set back to false only by the timeout task of the scan that is
     * still current.
     */
    boolean scanning = false;

    private Timer scanTimer;

    /**
     * Each listener is a single slot: setting one replaces the previous one, and gattCallback
     * reads the fields when an event fires, so clearing a slot stops delivery of later events.
     */
    OnDeviceScanListener scanListener;
    ConnectCallBack connectCallBack;
    OrderCallBack orderCallBack;
    StatusCallBack statusCallBack;
    BoxNotifyCallBack boxNotifyCallBack;
    CharNotifyCallBack charNotifyCallBack;
    OTAOrderCallBack otaOrderCallBack;
    OTANotifyCallBack otaNotifyCallBack;

    private BLEManager(Context context, BLEConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * The config passed here takes effect only on the first call, because the instance is built
     * once and reused.
     */
    public static BLEManager getInstance(Context context, BLEConfig config) {
        if (instance == null) {
            instance = new BLEManager(context.getApplicationContext(), config);
            // The application context keeps the singleton from holding an Activity; initBluetooth
            // must run before startScan, which dereferences bluetoothAdapter without a null check.
            instance.initBluetooth();
        }

        return instance;
    }

    public void initBluetooth() {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);

        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan(OnDeviceScanListener deviceScanListener) {
        scanListener = deviceScanListener;

        final OnDeviceScanListener listener = deviceScanListener;

        // Runs on the Timer's own thread after the scan timeout. It stops the scan with the
        // listener captured at start, so it ends exactly the scan it was created for.
        TimerTask stopScanTask = new TimerTask() {
            @Override
            public void run() {
                bluetoothAdapter.stopLeScan(listener.getLeScanCallback());

                listener.onScanFinish();

                // A later startScan may have replaced scanListener before this fires; only the
                // scan that is still current resets the shared flag and slot, so an older timer
                // cannot mark a newer scan as finished.
                if (scanListener == listener) {
                    scanning = false;

                    scanListener = null;
                }
            }
        };

        // Each call starts a new Timer thread. The previous scanTimer is not cancelled, so its
        // task still fires and stops its own scan callback.
        scanTimer = new Timer();
        // Timer delays are in milliseconds, so the config timeout is read as milliseconds.
        scanTimer.schedule(stopScanTask, config.getScanTimeout());

        scanning = true;

        bluetoothAdapter.startLeScan(scanListener.getLeScanCallback());

        scanListener.onScanStart();
    }

    public void clearConnectCallBack() {
        connectCallBack = null;
    }

    /**
     * Connects to the GATT server hosted on the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return Return true if the connection is initiated successfully. The connection result
     *         is reported asynchronously through the
     *         {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     *         callback.
     */
    @CheckResult
    public boolean connect(String deviceName, String address, ConnectCallBack connectCallBack) {
        if (bluetoothAdapter == null) {
            return false;
        }

        if (TextUtils.isEmpty(address)) {
            return false;
        }

        // Closing an earlier gatt first means only one client connection is held at a time.
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();

        // getRemoteDevice throws IllegalArgumentException for a malformed address rather than
        // returning null.
        final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        if (device == null) {
            return false;
        }

        final boolean autoConnect = shouldAutoConnect();

        // With autoConnect false this is a direct connection attempt; its outcome arrives later in
        // gattCallback.onConnectionStateChange.
        gatt = device.connectGatt(context, autoConnect, gattCallback);

        // Pending state 1 lets onConnectionStateChange tell a failed attempt, which gets
        // onConnectFailed, from a drop after the link was up, which does not.
        connectionState = STATUS_DISCONNECTED + 1;

        this.connectCallBack = connectCallBack;

        // do something on connecting
        if (this.connectCallBack != null) {
            this.connectCallBack.onConnecting();
        }

        if (statusCallBack != null) {
            statusCallBack.onConnecting();
        }

        // true only means the attempt was started, not that the device is connected.
        return true;
    }

    public void setStatusCallBack(StatusCallBack statusCallBack) {
        this.statusCallBack = statusCallBack;
    }

    public void setBoxNotifyCallBack(BoxNotifyCallBack boxNotifyCallBack) {
        this.boxNotifyCallBack = boxNotifyCallBack;
    }

    /**
     * Called from onCharacteristicChanged with the hex text of notified bytes; a null argument
     * throws NullPointerException.
     */
    public boolean matchesNamePrefix(String name) {
        return name.startsWith(config.getDeviceFilter());
    }

    public boolean shouldAutoConnect() {
        return false;
    }

    /**
     * Disconnects an existing connection or cancel a pending connection. The disconnection result
     * is reported asynchronously through the
     * {@code BluetoothGattCallback#onConnectionStateChange(android.bluetooth.BluetoothGatt, int, int)}
     * callback.
     */
    public boolean disconnect() {
        // Returns true whenever a gatt exists, whatever the link state. The result comes through
        // onConnectionStateChange, whose else branch then calls release.
        if (gatt != null) {
            gatt.disconnect();
            return true;
        }

        return false;
    }

    /**
     * After using a given BLE device, the app must call this method to ensure resources are
     * released properly.
     */
    public void closeGatt() {
        // Leaves the gatt field set; release is the method that also nulls it.
        if (gatt != null) {
            gatt.close();
        }
    }

    /**
     * Also runs from onConnectionStateChange on every event that is not a successful connect, so
     * after any drop gatt is null.
     */
    public void release() {
        disconnect();
        closeGatt();

        gatt = null;
    }

    public void clearOrderCallBack() {
        orderCallBack = null;
    }

    public void clearOtaOrderCallBack() {
        otaOrderCallBack = null;
    }

    /**
     * Send instruction to the connected device.
     *
     * @param orderUuid Uuid for the instruction characteristic.
     * @param data Hex byte data of the instruction.
     * @param orderCallBack Callbacks on receiving the instruction from the device and state changes
     *                      during sending instruction.
     * @return Whether the instruction caches in local device.
     */
    public boolean sendOrder(UUID orderUuid, byte[] data, OrderCallBack orderCallBack) {
        // Only at state 2 as set by onConnectionStateChange; while connecting (1) or after release
        // it returns false without calling the callback.
        if (connectionState != STATUS_CONNECTED || gatt == null) {
            return false;
        }

        // Looks only in the configured service; null means services were not discovered yet or the
        // UUID is absent.
        BluetoothGattCharacteristic characteristic = findCharacteristic(config.getServiceUuid(), orderUuid);

        if (characteristic == null) {
            return false;
        }

        characteristic.setValue(data);

        // Returns false if the characteristic has neither write property; otherwise returns
        // whether Android accepted the write.
        boolean writeStatus = writeCharacteristic(characteristic, orderCallBack);

        return writeStatus;
    }

    /**
     * Send instruction to the connected device.
     *
     * @param orderUuid Uuid for the instruction characteristic.
     * @param data Hex byte data of the instruction.
     * @param orderCallBack Callbacks on receiving the instruction from the device and state changes
     *                      during sending instruction.
     * @return Whether the instruction caches in local device.
     */
    public boolean sendOtaOrder(UUID orderUuid, byte[] data, OTAOrderCallBack orderCallBack) {
        // The local copy is used only for this check; the write goes through the field inside
        // writeOtaCharacteristic.
        BluetoothGatt bluetoothGatt = gatt;

        if (connectionState != STATUS_CONNECTED || bluetoothGatt == null) {
            return false;
        }

        BluetoothGattCharacteristic characteristic = findCharacteristic(config.getServiceUuid(), orderUuid);

        if (characteristic == null) {
            return false;
        }

        characteristic.setValue(data);

        return writeOtaCharacteristic(characteristic, orderCallBack);
    }

    /**
     * Returns null when there is no gatt, the service is not among the discovered services, or the
     * characteristic is missing.
     */
    public BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID charUuid) {
        BluetoothGattCharacteristic characteristic = null;

        BluetoothGatt bluetoothGatt = gatt;

        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt.getService(serviceUuid);

            if (service != null) {
                characteristic = service.getCharacteristic(charUuid);
            }
        }

        return characteristic;
    }

    @CheckResult
    public boolean hasService(UUID serviceUuid) {
        BluetoothGatt bluetoothGatt = gatt;

        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt.getService(serviceUuid);

            if (service != null) {
                return true;
            }
        }

        return false;
    }

    public void clearCharNotifyCallBack() {
        charNotifyCallBack = null;
    }

    public void clearOtaNotifyCallBack() {
        otaNotifyCallBack = null;
    }

    /**
     * Uses DingOrderSupport's fixed service and notify characteristic. Returns true when that
     * characteristic exists and its config descriptor is missing or holds a value that is not the
     * ENABLE_INDICATION_VALUE array itself; returns false when gatt, service or characteristic is
     * missing.
     */
    public boolean needsIndicationEnable() {
        BluetoothGatt bluetoothGatt = gatt;

        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt.getService(DingOrderSupport.SERVICE_UUID);

            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(DingOrderSupport.NOTIFY_CHAR_UUID);

                if (characteristic != null) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);

                    if (descriptor == null || descriptor.getValue() != BluetoothGattDescriptor.ENABLE_INDICATION_VALUE) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Works on DingOrderSupport's fixed UUIDs, not on the config. Returns false without touching
     * the callback when gatt, service or characteristic is missing.
     */
    public boolean enableCharNotify(CharNotifyCallBack charNotifyCallBack) {
        boolean success = false;

        BluetoothGatt bluetoothGatt = gatt;

        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt.getService(DingOrderSupport.SERVICE_UUID);

            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(DingOrderSupport.NOTIFY_CHAR_UUID);

                if (characteristic != null) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);

                    if (descriptor != null) {
                        // Asks the device to send indications; the outcome is reported in
                        // onDescriptorWrite.
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);

                        bluetoothGatt.writeDescriptor(descriptor);
                    }

                    // The writeDescriptor result is ignored; success reflects only this local
                    // registration, which is what lets Android deliver onCharacteristicChanged for
                    // the characteristic.
                    success = bluetoothGatt.setCharacteristicNotification(characteristic, true);

                    if (success) {
                        // The callback is stored only on success, so onDescriptorWrite reports the
                        // descriptor result to it only on this path.
                        this.charNotifyCallBack = charNotifyCallBack;

                        this.charNotifyCallBack.onStart();
                    } else {
                        charNotifyCallBack.onError();
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return success;
    }

    /**
     * Same sequence as enableCharNotify, but on the configured service and the characteristic from
     * getOtaCharUuid, writing the notification value instead of the indication value.
     */
    public boolean enableOtaNotify(OTANotifyCallBack otaNotifyCallBack) {
        boolean success = false;

        BluetoothGatt bluetoothGatt = gatt;

        if (bluetoothGatt != null) {
            BluetoothGattService service = bluetoothGatt.getService(getServiceUuid());

            if (service != null) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(getOtaCharUuid());

                if (characteristic != null) {
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(clientConfigUuid);

                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

                        bluetoothGatt.writeDescriptor(descriptor);
                    }

                    success = bluetoothGatt.setCharacteristicNotification(characteristic, true);

                    if (success) {
                        this.otaNotifyCallBack = otaNotifyCallBack;

                        this.otaNotifyCallBack.onStart();
                    } else {
                        otaNotifyCallBack.onError();
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }

        return success;
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                // connectCallBack hears onConnected at link-up, while statusCallBack hears
                // onConnected only after services are discovered.
                connectionState = STATUS_CONNECTED;

                // callback
                if (connectCallBack != null) {
                    connectCallBack.onConnected();
                }

                // discover services after a short delay
                final Timer discoveryTimer = new Timer();

                // One-shot task that reads BLEManager.this.gatt when it runs, so a release within
                // the 500 ms skips discovery; it then cancels its own timer thread.
                TimerTask discoveryTask = new TimerTask() {
                    @Override
                    public void run() {
                        BluetoothGatt bluetoothGatt = BLEManager.this.gatt;

                        if (bluetoothGatt != null) {
                            bluetoothGatt.discoverServices();
                        }

                        discoveryTimer.cancel();
                    }
                };

                discoveryTimer.schedule(discoveryTask, 500);
            } else {
                // Any non-success status or non-connected state lands here. Example: after connect
                // (state 1) an error status with STATE_DISCONNECTED gives onConnectFailed and
                // onDisconnected, while a drop from state 2 gives only onDisconnected.
                if (connectionState == STATUS_DISCONNECTED + 1 && newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // callback
                    if (connectCallBack != null) {
                        connectCallBack.onConnectFailed();
                    }
                }

                if (statusCallBack != null) {
                    statusCallBack.onDisconnected(status);
                }

                // BluetoothProfile.STATE_DISCONNECTED is 0, the same value as STATUS_DISCONNECTED.
                connectionState = BluetoothProfile.STATE_DISCONNECTED;

                // release current connection
                release();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                if (connectCallBack != null) {
                    connectCallBack.onServicesDiscovered(gatt.getServices());
                }

                if (statusCallBack != null) {
                    statusCallBack.onConnected();
                }
            } else {
                if (connectCallBack != null) {
                    connectCallBack.onServicesDiscoverFailed();
                }
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reads are not passed to any listener.
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Read as hex text to tell box notices (1106...) from order replies.
            String string = null;

            if (characteristic.getValue() != null) {
                string = BLETools.bytesToHexString(characteristic.getValue());
            }

            // Text that starts with the device-filter prefix goes only to boxNotifyCallBack.
            // Anything else goes to orderCallBack, and reaches otaOrderCallBack only when no order
            // callback is set, so orderCallBack must be cleared before OTA replies can arrive.
            if (!TextUtils.isEmpty(string) && matchesNamePrefix(string)) {
                if (boxNotifyCallBack != null) {
                    boxNotifyCallBack.onReceiveNotify(string);
                }
            } else if (orderCallBack != null) {
                orderCallBack.onChange(characteristic);
            } else if (otaOrderCallBack != null) {
                otaOrderCallBack.onChange(characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // When both write listeners are set, both hear every write completion; neither slot is
            // cleared here.
            if (orderCallBack != null) {
                orderCallBack.onWrite(status, characteristic);
            }

            if (otaOrderCallBack != null) {
                otaOrderCallBack.onWrite(status, characteristic);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Each descriptor write reaches both notify listeners, whatever characteristic the
            // descriptor belongs to.
            if (charNotifyCallBack != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    charNotifyCallBack.onDescriptorWritten(descriptor);
                } else {
                    charNotifyCallBack.onDescriptorError(descriptor);
                }
            }

            if (otaNotifyCallBack != null) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    otaNotifyCallBack.onDescriptorWritten(descriptor);
                } else {
                    otaNotifyCallBack.onDescriptorError(descriptor);
                }
            }
        }
    };

    public UUID getServiceUuid() {
        return config.getServiceUuid();
    }

    public UUID getBackupUuid() {
        // Returns the config's write UUID.
        return config.getWriteUuid();
    }

    public UUID getOtaCharUuid() {
        // The OTA characteristic UUID is taken from config.getDescriptorUuid.
        return config.getDescriptorUuid();
    }

    /**
     * Request a write on a given {@code BluetoothGattCharacteristic}. The write result is reported
     * asynchronously through the {@code BluetoothGattCallback#onCharacteristicWrite(android.bluetooth.BluetoothGatt, android.bluetooth.BluetoothGattCharacteristic, int)}
     * callback.
     *
     * @param characteristic The characteristic to send instruction.
     */
    public final boolean writeCharacteristic(BluetoothGattCharacteristic characteristic, OrderCallBack orderCallBack) {
        if (gatt == null) {
            return false;
        }

        if (characteristic == null) {
            return false;
        }

        int charProp = characteristic.getProperties();

        // Accepts a characteristic with either write property, leaving its current write type as
        // is; otherwise returns false without touching the callback.
        if ((charProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0
                || (charProp & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0) {

            // Stored before the write so that onStart precedes onWrite and any onChange; a null
            // orderCallBack throws at onStart.
            this.orderCallBack = orderCallBack;

            orderCallBack.onStart();

            // Returns whether Android accepted the request; the outcome comes later through
            // onCharacteristicWrite.
            return gatt.writeCharacteristic(characteristic);
        }

        return false;
    }

    public boolean writeOtaCharacteristic(BluetoothGattCharacteristic characteristic, OTAOrderCallBack ortOrderCallBack) {
        if (gatt == null) {
            return false;
        }

        if (characteristic == null) {
            return false;
        }

        // Forces write-without-response without checking the characteristic's properties; the type
        // stays set on that characteristic object for later writes.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            this.otaOrderCallBack = ortOrderCallBack;

            ortOrderCallBack.onStart();

            return gatt.writeCharacteristic(characteristic);
    }

}
