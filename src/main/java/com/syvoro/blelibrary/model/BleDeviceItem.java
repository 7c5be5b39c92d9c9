/*
 * Mutable entry for one device found in a scan, holding its name, address and signal strength
 * (RSSI). The constructor sets all three, and each can be replaced later through its setter.
 */
package com.syvoro.blelibrary.model;

/**
 * 扫描蓝牙的列表项
 */

public class BleDeviceItem {
    // 设备名称
    private String name;
    // 设备地址
    private String address;
    // 设备信号强度
    private int rssi;

    public BleDeviceItem(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssi() {
        return rssi;
    }
}
