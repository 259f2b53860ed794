/*
 * Holds the BLE identifiers and scan settings for the box. The five UUIDs are fixed by the public
 * constructor. The scan timeout (default 10000) and the device filter (default "1106") can be
 * changed afterwards through setters. Getters expose the values to the BLE layer.
 */
package cn.lorvezo.dingbox.dingboxble.ble;

import java.util.UUID;

public class BLEConfig {

    /**蓝牙模块服务UUID*/
    private UUID serviceUuid;
    /**蓝牙模块读特征值UUID*/
    private UUID readUuid;
    /**蓝牙模块写特征值UUID*/
    private UUID writeUuid;
    /**蓝牙模块推送特征值UUID*/
    private UUID notifyUuid;
    /**蓝牙模块配置UUID*/
    private UUID descriptorUuid;
    /**蓝牙搜索超时时间*/
    private int scanTimeout = 10000;
    /**蓝牙设备搜索过滤因子*/
    private String deviceFilter = "1106";


    /**
     * Being private, it means code outside this class must supply all five UUIDs through the
     * public constructor.
     */
    private BLEConfig() {

    }

    /**蓝牙模块的配置 */
    public BLEConfig(UUID serviceUuid, UUID readUuid, UUID writeUuid, UUID notifyUuid, UUID descriptorUuid) {
        this.serviceUuid = serviceUuid;
        this.readUuid = readUuid;
        this.writeUuid = writeUuid;
        this.notifyUuid = notifyUuid;
        this.descriptorUuid = descriptorUuid;
    }

    /**
     * 搜索设备超时时间，默认10000
     */
    public void setScanTimeout(int timeout) {
        // Stored as given, with no range check.
        this.scanTimeout = timeout;
    }

    /**
     * 自定义的设备搜索过滤条件
     */
    public void setDeviceFilter(String deviceFilter) {
        // Replaces the default filter; a null value is stored as is.
        this.deviceFilter = deviceFilter;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public UUID getWriteUuid() {
        return writeUuid;
    }

    public UUID getDescriptorUuid() {
        return descriptorUuid;
    }

    public int getScanTimeout() {
        return scanTimeout;
    }

    public String getDeviceFilter() {
        return deviceFilter;
    }
}
