/*
 * Read-only holder for the status string of the device-binding reply.
 */
package com.yx.ren.bean;

/**
 * 类功能描述：绑定设备接口的返回值，status 为 "0" 表示成功
 */
public class DeviceActivityReceiveModel {
    private String status;

    public String getStatus() {
        return status;
    }
}
