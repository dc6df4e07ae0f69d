/*
 * Carries the fields sent when binding a device: device id, ICCID, vehicle number, and the
 * yingxinid and yingxinpsd values, all as plain strings with getters and setters.
 */
package com.yx.ren.bean;

/**
 * 类功能描述：绑定设备接口的参数
 */
public class DeviceActivitySendModel {
    private String deviceid;
    private String iccid;
    private String vehiclenumber;
    private String yingxinid;
    private String yingxinpsd;

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getVehiclenumber() {
        return vehiclenumber;
    }

    public void setVehiclenumber(String vehiclenumber) {
        this.vehiclenumber = vehiclenumber;
    }

    public String getYingxinid() {
        return yingxinid;
    }

    public void setYingxinid(String yingxinid) {
        this.yingxinid = yingxinid;
    }

    public String getYingxinpsd() {
        return yingxinpsd;
    }

    public void setYingxinpsd(String yingxinpsd) {
        this.yingxinpsd = yingxinpsd;
    }

    @Override
    public String toString() {
        // The string lists every field except yingxinpsd, so that value does not appear wherever
        // this object is logged or printed.
        return "DeviceActivitySendModel{deviceid=" + deviceid + ", iccid=" + iccid + ", vehiclenumber="
                + vehiclenumber + ", yingxinid=" + yingxinid + "}";
    }
}
