/*
 * Read-only holder of a device's mac and iccid; with no setters, only reflection can fill them.
 */
package com.yx.ren.tdc.entity;

/**
 * 类功能描述：车机二维码中的设备信息 {"mac":…,"iccid":…}
 */
public class DeviceInfoReceiveModel {
    private String mac;
    private String iccid;

    public String getMac() {
        return mac;
    }

    public String getIccid() {
        return iccid;
    }
}
