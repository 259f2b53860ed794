/*
 * Wraps a scanned Android BluetoothDevice together with the extra info parsed from its scan
 * record, and copies the device's address and name at construction. Equality compares the devices'
 * MAC address strings, so two scans of the same box are equal. hashCode uses the BluetoothDevice's
 * own hash.
 */
package cn.lorvezo.dingbox.dingboxble.modle;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

public class DingBoxDevice implements Serializable {

    private BluetoothDevice device;
    private BlueToothExtraInfo info;
    private String name;
    private String address;
    private String boxToken;
    private String firmwareVersion;
    private String hardwareVersion;

    /**
     * device is dereferenced at once, so a null device throws a NullPointerException here.
     * scanRecord goes straight to BlueToothExtraInfo for parsing.
     */
    public DingBoxDevice(BluetoothDevice device,byte[] scanRecord){
        this.device = device;
        this.address = device.getAddress();
        this.name = device.getName();
        this.info = new BlueToothExtraInfo(scanRecord);
    }

    public BluetoothDevice getDevice(){
        return device;
    }

    public BlueToothExtraInfo getInfo(){
        return info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DingBoxDevice that = (DingBoxDevice) o;

        // When this device is non-null, only the address strings are compared, not the
        // BluetoothDevice objects or the parsed info.
        return device != null ?
                device.getAddress().equals(that.device.getAddress())
                : that.device == null;
    }

    @Override
    public int hashCode() {
        return device != null ? device.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "DingBoxDevice{" +
                "device=" + device +
                ", info=" + info +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", boxToken='" + boxToken + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                '}';
    }
}
