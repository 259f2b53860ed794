package cn.lorvezo.dingbox.dingboxble.ble;

import java.util.TimerTask;

/**
 * Same steps as the stop-scan task; manager and its scanListener must be set before run.
 */
class BLEManager$2 extends TimerTask {
    BLEManager manager;

    public void run() {
        manager.scanning = false;

        manager.bluetoothAdapter.stopLeScan(manager.scanListener.getLeScanCallback());

        manager.scanListener.onScanStopped();

        manager.scanListener = null;
    }
}
