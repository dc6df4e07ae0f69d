/*
 * onProcess fires after every key or delete, and onFinish fires when the commit button is pressed.
 */
package com.yx.ren.carnumber.utils;

/**
 * 类功能描述：车牌键盘的输入回调，参数为到目前为止输入的整个车牌号
 */
public interface OnKeyActionListener {
    void onProcess(String plate);

    void onFinish(String plate);
}
