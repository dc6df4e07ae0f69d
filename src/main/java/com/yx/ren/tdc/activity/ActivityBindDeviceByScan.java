/*
 * Screen that binds a scanned device to a vehicle plate. Tapping the plate area opens a plate
 * keyboard, and every keystroke is posted through the handler. The handler spreads the typed
 * string over seven display cells and enables the bind button only when the plate is complete. The
 * bind button parses the scan result passed in the launching intent as JSON, combines its MAC and
 * ICCID with the plate and the stored user number and password, and posts them as form fields to
 * the device register service. A reply status of "0" closes the screen; any other status shows the
 * raw reply in a toast.
 */
package com.yx.ren.tdc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.application.SharedPreUnit;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yx.ren.bean.DeviceActivityReceiveModel;
import com.yx.ren.bean.DeviceActivitySendModel;
import com.yx.ren.carnumber.utils.OnKeyActionListener;
import com.yx.ren.carnumber.utils.VehiclePlateKeyboard;
import com.yx.ren.tdc.entity.DeviceInfoReceiveModel;
import com.yx.ren.utils.BaseActivity;
import com.yx.ren.utils.HttpTools;
import com.yx.ren.utils.T;

/**
 * 类功能描述：扫描二维码绑定设备的界面
 */
public class ActivityBindDeviceByScan extends BaseActivity implements OnClickListener {


    /**
     * The handler disables this on every keystroke and re-enables it only at length 7 without the
     * WJ prefix, or at length 8.
     */
    Button btn_bindDevice;


    /**
     * Created anew on each tap of the plate area. The handler only runs after such a tap, so case
     * 8 always has an instance to dismiss.
     */
    VehiclePlateKeyboard keyboard;

    private LinearLayout layout;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;
    private TextView tv4;
    private TextView tv5;
    private TextView tv6;
    private TextView tv7;
    private ImageView iv;
    int i = 0;
    /**
     * Latest plate string from the keyboard. It starts empty, so a bind click before any input is
     * rejected by the empty-plate check. It is trimmed and sent as the vehicle number.
     */
    private String text = "";

    // 根据键盘输入的车牌号刷新各个显示位
    private Handler handler = new Handler() {
        // Handles messages from both onProcess and onFinish, and never reads msg.what. Text
        // starting with WJ keeps those two letters together in the first cell and shifts the rest
        // one cell left, so a WJ plate fills all seven cells at length 8 while a plain plate does
        // so at length 7. Cells with no character show a blank marker. Example: "WJ1234" has
        // length 6, giving cells WJ, 1, 2, 3, 4 and blanks in cells 6 and 7.
        public void handleMessage(Message msg) {
            text = (String) msg.obj;
            // Disabled first, so every incomplete length leaves the button off. Length 0 and
            // lengths above 8 match no case, leave the cells unchanged and keep the button
            // disabled.
            btn_bindDevice.setEnabled(false);
            switch (text.length()) {
                case 1:
                    tv1.setText(text.charAt(0) + "");
                    tv2.setText(" __");
                    tv3.setText(" __");
                    tv4.setText(" __");
                    tv5.setText(" __");
                    tv6.setText(" __");
                    tv7.setText(" __");
                    break;
                case 2:
                    // A two-character WJ string occupies only the first cell, so the second cell
                    // shows a blank.
                    if (text.startsWith("WJ")) {
                        tv1.setText("WJ");
                        tv2.setText(" __");
                    } else {
                        tv1.setText(text.charAt(0) + "");
                        tv2.setText(text.charAt(1) + "");
                    }
                    tv3.setText(" __");
                    tv4.setText(" __");
                    tv5.setText(" __");
                    tv6.setText(" __");
                    tv7.setText(" __");

                    break;
                case 3:
                    if (text.startsWith("WJ")) {
                        tv1.setText("WJ");
                        tv2.setText(text.charAt(2) + "");
                        tv3.setText(" __");
                    } else {
                        tv1.setText(text.charAt(0) + "");
                        tv2.setText(text.charAt(1) + "");
                        tv3.setText(text.charAt(2) + "");
                    }
                    tv4.setText(" __");
                    tv5.setText(" __");
                    tv6.setText(" __");
                    tv7.setText(" __");

                    break;
                case 4:
                    if (text.startsWith("WJ")) {
                        tv1.setText("WJ");
                        tv2.setText(text.charAt(2) + "");
                        tv3.setText(text.charAt(3) + "");
                        tv4.setText(" __");
                    } else {
                        tv1.setText(text.charAt(0) + "");
                        tv2.setText(text.charAt(1) + "");
                        tv3.setText(text.charAt(2) + "");
                        tv4.setText(text.charAt(3) + "");
                    }

                    tv5.setText(" __");
                    tv6.setText(" __");
                    tv7.setText(" __");
                    break;
                case 5:
                    if (text.startsWith("WJ")) {
                        tv1.setText("WJ");
                        tv2.setText(text.charAt(2) + "");
                        tv3.setText(text.charAt(3) + "");
                        tv4.setText(text.charAt(4) + "");
                        tv5.setText(" __");
                    } else {
                        tv1.setText(text.charAt(0) + "");
                        tv2.setText(text.charAt(1) + "");
                        tv3.setText(text.charAt(2) + "");
                        tv4.setText(text.charAt(3) + "");
                        tv5.setText(text.charAt(4) + "");
                    }

                    tv6.setText(" __");
                    tv7.setText(" __");
                    break;
                case 6:
                    if (text.startsWith("WJ")) {
                        tv1.setText("WJ");
                        tv2.setText(text.charAt(2) + "");
                        tv3.setText(text.charAt(3) + "");
                        tv4.setText(text.charAt(4) + "");
                        tv5.setText(text.charAt(5) + "");
                        tv6.setText(" __");
                    } else {
                        tv1.setText(text.charAt(0) + "");
                        tv2.setText(text.charAt(1) + "");
                        tv3.setText(text.charAt(2) + "");
                        tv4.setText(text.charAt(3) + "");
                        tv5.setText(text.charAt(4) + "");
                        tv6.setText(text.charAt(5) + "");
                    }
                    tv7.setText(" __");
                    break;
                case 7:
                    if (text.startsWith("WJ")) {
                        tv1.setText("WJ");
                        tv2.setText(text.charAt(2) + "");
                        tv3.setText(text.charAt(3) + "");
                        tv4.setText(text.charAt(4) + "");
                        tv5.setText(text.charAt(5) + "");
                        tv6.setText(text.charAt(6) + "");
                        tv7.setText(" __");
                    } else {
                        // Seven characters without the WJ prefix form a full plate, so binding is
                        // allowed. With the prefix one cell is still empty and the button stays
                        // disabled.
                        btn_bindDevice.setEnabled(true);
                        tv1.setText(text.charAt(0) + "");
                        tv2.setText(text.charAt(1) + "");
                        tv3.setText(text.charAt(2) + "");
                        tv4.setText(text.charAt(3) + "");
                        tv5.setText(text.charAt(4) + "");
                        tv6.setText(text.charAt(5) + "");
                        tv7.setText(text.charAt(6) + "");
                    }
                    break;
                case 8:
                    // Length 8 enables the button and closes the keyboard whether or not the text
                    // starts with WJ. Only the WJ branch rewrites the cells; otherwise they keep
                    // their previous content.
                    btn_bindDevice.setEnabled(true);
                    keyboard.dismiss();
                    if (text.startsWith("WJ")) {
                        tv1.setText("WJ");
                        tv2.setText(text.charAt(2) + "");
                        tv3.setText(text.charAt(3) + "");
                        tv4.setText(text.charAt(4) + "");
                        tv5.setText(text.charAt(5) + "");
                        tv6.setText(text.charAt(6) + "");
                        tv7.setText(text.charAt(7) + "");
                    }
                    break;
            }
        }
    };
    /**
     * Raw scan string from the intent extra "result". It is kept in a field so the failure branch
     * of the request callback can print it.
     */
    private String result;
    /**
     * Built on each bind click and read again by the request callback, which runs after onClick
     * has returned.
     */
    private DeviceActivitySendModel activitySendModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_activity_bind_device_by_scan);
        // Must run before setListener, which registers a listener on the button that initView
        // looks up.
        initView();
        setListener();
        iv = (ImageView) findViewById(R.id.iv_setting_back);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout = (LinearLayout) findViewById(R.id.layout);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        tv5 = (TextView) findViewById(R.id.tv5);
        tv6 = (TextView) findViewById(R.id.tv6);
        tv7 = (TextView) findViewById(R.id.tv7);

        layout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Each tap replaces the previous keyboard instance; the older one is not dismissed
                // here.
                keyboard = new VehiclePlateKeyboard(
                        ActivityBindDeviceByScan.this, new OnKeyActionListener() {
                    // Both callbacks post the same message, so the display update is identical
                    // whether typing is in progress or finished.
                    public void onFinish(String param) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = param;
                        msg.sendToTarget();
                    }

                    public void onProcess(String param) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = param;
                        msg.sendToTarget();
                    }
                });
                // Anchored to the root view of the window.
                keyboard.show(getWindow().getDecorView().getRootView());
            }
        });

    }


    public void initView() {
        btn_bindDevice = (Button) findViewById(R.id.btn_bindDevice);
    }

    /**
     * 设置监听
     */
    public void setListener() {
        btn_bindDevice.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_bindDevice:
            {
                // User number and password come from the stored login info and are sent as
                // yingxinid and yingxinpsd.
                String username = SharedPreUnit.getInstance(this).getUserInfo()
                        .getNum();
                String userPwd = SharedPreUnit.getInstance(this).getUserInfo()
                        .getPwd();
                // The trimmed plate is checked first, so an empty plate stops with a toast before
                // the scan result is read.
                String carPad = text.trim();
                if ("".equals(carPad) || carPad == null || carPad.equals(null)) {
                    T.getInstance(this).showToast("绑定设备车牌号不能为空");
                    return;
                }
                /**
                 * 获取扫码获得的值，并从值中解析出MAC和ICCID
                 */
                result = getIntent().getStringExtra("result");
                // A scan string that is not valid JSON is treated like a missing one. Gson returns
                // null for a null or empty input, and the catch maps syntax errors to null, so
                // both cases end at the failure toast that echoes the raw string.
                DeviceInfoReceiveModel deviceInfoReceiveModel;
                try {
                    deviceInfoReceiveModel = new Gson()
                        .fromJson(result, DeviceInfoReceiveModel.class);
                } catch (JsonSyntaxException e) {
                    deviceInfoReceiveModel = null;
                }
                if (deviceInfoReceiveModel == null) {
                    T.getInstance(this).showToast("绑定失败" + result);
                    return;
                }

                activitySendModel = new DeviceActivitySendModel();
                // The MAC parsed from the scan is sent as the device id, and the ICCID is passed
                // through unchanged.
                activitySendModel.setDeviceid(deviceInfoReceiveModel.getMac());
                activitySendModel.setIccid(deviceInfoReceiveModel.getIccid());
                activitySendModel.setVehiclenumber(carPad);
                activitySendModel.setYingxinid(username);
                activitySendModel.setYingxinpsd(userPwd);

                String RegisterUrl = "https://cloudservice.example/api/deviceregister";

                // The field names are paired by position with the five values after the URL, so
                // both lists must keep the same order. The outcome arrives in one of the two
                // callbacks.
                HttpTools.getInstance().xUtilsSend(new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Shows the failure message from the library as is. The screen stays open,
                        // so the user can press bind again.
                        T.getInstance(ActivityBindDeviceByScan.this)
                                .showToast(msg);
                    }

                    /**
                     * 得到从服务器返回的数据，并做处理
                     */
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        // 取出返回的值并解析
                        DeviceActivityReceiveModel activityReceiveModel = new Gson()
                                .fromJson(response.result,
                                        DeviceActivityReceiveModel.class);
                        // 判断解析出来的值
                        if ("0".equals(activityReceiveModel.getStatus())) {
                            // Only status "0" counts as success. The toast is shown first, then
                            // finish is called from a new thread.
                            T.getInstance(ActivityBindDeviceByScan.this)
                                    .showToast("绑定成功");
                            try {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }).start();
                            } catch (Exception e) {
                            }
                        } else {
                            // Any other status prints the reply, the request model and the scan
                            // string, then shows the raw reply in a toast.
                            System.out.println("json====" + response.result);
                            System.out.println("activitySendModel====" + activitySendModel.toString());
                            System.out.println("result====" + result.toString());
                            T.getInstance(ActivityBindDeviceByScan.this)
                                    .showToast("绑定失败" + response.result);
                        }
                    }
                }, RegisterUrl, new String[]{"deviceid", "iccid", "vehiclenumber", "yingxinid", "yingxinpsd"},
                        activitySendModel.getDeviceid(), activitySendModel.getIccid(), activitySendModel.getVehiclenumber(), activitySendModel.getYingxinid(), activitySendModel.getYingxinpsd()

                );
                break;
            }

            default:
                break;
        }
    }
}
