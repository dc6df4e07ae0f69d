/*
 * Shows the car details for the plate passed in as the "number" extra (maker, model and production
 * year) and lets the user edit and save them. onResume decides whether to load data. getCarInfo
 * and getVehicleInfo run on worker threads and hand results to mHandler, which updates the views
 * on the main thread. data_list, brand, type and year are shared between those threads and the
 * handler. Editing goes through inputCarinfo dialogs, which write into the TextViews and reveal
 * the save button. The save button's listener sends the shown texts through mDevice.
 */
package com.yx.ren.fragment.car;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.message.IMessageCallback;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.T;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

public class CarTwoActivity extends AutoLayoutActivity {
    Context mContext;
    Spinner carNumberSp;
    /**
     * Plate numbers shown in the spinner; the fetch thread replaces it with a new list, and an
     * empty list makes onResume fetch again.
     */
    List<String> data_list;
    ArrayAdapter<String> arr_adapter;
    WelveliaDevice mDevice;
    private ImageView back;
    EditText carProduceEdt;//生产商
    EditText carTypeEdt;//车型
    EditText carYearEdt;//出厂时间
    TextView carProduceTxt;//生产商
    TextView carTypeTxt;//车型
    TextView carYearTxt;//出厂时间
    TextView carInstallTxt;//装机门店

    Button btnSave;
    /**
     * Holds the input dialog last built by inputCarinfo; its cancel and confirm listeners dismiss
     * through this field.
     */
    Dialog dialog;

    RelativeLayout rl_car_license;
    RelativeLayout rl_car_model;
    RelativeLayout flow_detail;
    /**
     * Message codes for mHandler: 0 rebinds the spinner to data_list, 1 copies brand/type/year
     * into the text views, 2 hides the save button.
     */
    private int REFRESH_CARPAD = 0;
    private int REFRESH_TEXT = 1;
    private int BUTTON_INVISVLBLE = 2;
    private boolean isNeedGetNewInfo = false;
    /**
     * Stays "" when the intent has no "number" extra, and an empty value blocks both fetching and
     * saving.
     */
    String number = "";
    /**
     * Written by the getVehicleInfo callback and read by mHandler on REFRESH_TEXT; the text "null"
     * is shown as not set.
     */
    String brand;
    String type;
    String year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_car);
        if (getIntent().getStringExtra("number") != null) {
            number = getIntent().getStringExtra("number");
        }
        back = (ImageView) findViewById(R.id.iv_setting_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CarTwoActivity.this.finish();
            }
        });
        // Created before onResume runs, so the first resume sees size 0 and fetches even when the
        // update flag is false.
        data_list = new ArrayList<>();
        mContext = this;
        mDevice = new WelveliaDevice();
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // The flag comes from CommonSettingProvider, so other screens can request a reload by
            // setting it before this screen resumes.
            isNeedGetNewInfo = CommonSettingProvider.CarInfo.getCarInfoUpdate(mContext);

            if (isNeedGetNewInfo || data_list.size() == 0) {
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(CarTwoActivity.this, "未获取到车牌，请先绑定车牌", Toast.LENGTH_SHORT).show();
                } else {
                    getCarInfo();

                    // Cleared right after the fetch starts, not when it succeeds; a failed fetch
                    // leaves data_list empty, so the next resume tries again.
                    CommonSettingProvider.CarInfo.setCarInfoUpdate(mContext, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        carProduceEdt = (EditText) findViewById(R.id.et_car_produce);
        carTypeEdt = (EditText) findViewById(R.id.et_car_type);
        carYearEdt = (EditText) findViewById(R.id.et_car_year);
        carNumberSp = (Spinner) findViewById(R.id.spinner_car);
        carProduceTxt = (TextView) findViewById(R.id.tv_car_produce);
        carTypeTxt = (TextView) findViewById(R.id.tv_car_type);
        carYearTxt = (TextView) findViewById(R.id.tv_car_year);
        carInstallTxt = (TextView) findViewById(R.id.tv_insatll_store);
        rl_car_license = (RelativeLayout) findViewById(R.id.rl_car_license);
        rl_car_license.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCarinfo("请输入生产商", carProduceTxt,0);
            }
        });
        rl_car_model = (RelativeLayout) findViewById(R.id.rl_car_model);
        rl_car_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputCarinfo("请输入车型",carTypeTxt,0);
            }
        });
        flow_detail = (RelativeLayout) findViewById(R.id.flow_detail);
        flow_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 makes the dialog numeric with at most four characters; the producer and
                // model rows pass 0 for free text.
                inputCarinfo("请输入生产年代",carYearTxt,1);
            }
        });
        carNumberSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSave = (Button) findViewById(R.id.btn_save);
        // Hidden until an input dialog confirms a non-empty value, and hidden again only after a
        // save returns "success", so a failed save leaves it visible for a retry.
        btnSave.setVisibility(View.INVISIBLE);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(number)) {
                    toast("未获取到车牌信息");
                } else {
                    // The texts are read here on the UI thread, so the worker sends exactly what
                    // was shown at click time.
                    final String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNick();

                    final String vehicleBrand = carProduceTxt.getText().toString();
                    final String vehicleType = carTypeTxt.getText().toString();
                    final String vehicleYear = carYearTxt.getText().toString();
                    final String vehicleNumber = number.toString();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {


                            // Only the exact reply "success" counts as saved; any other reply
                            // shows the failure toast.
                            mDevice.updateVehicleInfo(username, vehicleNumber, vehicleBrand, vehicleType, vehicleYear, new IMessageCallback() {
                                @Override
                                public void onTimeOut() {
                                }

                                @Override
                                public void onFinish() {
                                }

                                @Override
                                public void messageReturned(String info) {
                                    if (info.toString().equals("success")) {
                                        toast("保存成功");
                                        // toast already posts to the UI thread, but the button
                                        // change goes through mHandler because the callback may
                                        // not run on the main thread.
                                        mHandler.sendEmptyMessage(BUTTON_INVISVLBLE);

                                    } else {

                                        toast("保存失败");
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        carInstallTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storeDialog();
            }
        });
    }

    private void getCarInfo() {
        // Read on the calling thread before the worker starts; the same nick is used to save in
        // the save button's listener.
        final String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNick();

        // The worker thread below replaces data_list with a new list rather than filling this one;
        // after a failed fetch it stays this emptied list, so the next onResume fetches again.
        data_list.clear();
        new Thread(new Runnable() {

            public void run() {
                try {
                    // Runs off the main thread; a non-null result becomes the spinner data and
                    // triggers the detail request.
                    List<String> plates = mDevice.getCarpad(username);                   // 调用get获取车牌号
                    if (plates != null) {
                        data_list = plates;
                        mHandler.sendEmptyMessage(REFRESH_CARPAD);
                        // Details are requested for the plate from the intent, not for the spinner
                        // selection, and only after a non-null plate list arrives.
                        getVehicleInfo(number.toString());
                    } else {
                        toast("获取车牌信息失败");
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void getVehicleInfo(final String carpad) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mDevice.getVehicleInfo(carpad, new IMessageCallback() {
                    @Override
                    public void onTimeOut() {
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void messageReturned(String info) {


                        // The reply is parsed as a JSON object with the keys vehicle_brand,
                        // vehicle_type and vehicle_year; the handler shows the text "null" as not
                        // set.
                        net.sf.json.JSONObject jsonObject = net.sf.json.JSONObject.fromString(info);
                        brand = jsonObject.getString("vehicle_brand");
                        type = jsonObject.getString("vehicle_type");
                        year = jsonObject.getString("vehicle_year");
                        mHandler.sendEmptyMessage(REFRESH_TEXT);

                    }
                });
            }
        }).start();
    }

    /**
     * Created by a field initializer while the activity is constructed, so it binds to the main
     * looper and its messages may safely touch views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == REFRESH_CARPAD) {

                // Built from whatever data_list holds when the message is handled; for example,
                // two plates give two spinner rows.
                arr_adapter = new ArrayAdapter<String>(CarTwoActivity.this, android.R.layout.simple_spinner_item, data_list);
                arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);                //  设置下拉列表的风格
                carNumberSp.setAdapter(arr_adapter);                                    //  将adapter 添加到spinner中

            }
            if (msg.what == REFRESH_TEXT) {
                // For example, a brand of "null" shows "未设置", while any other value, including an
                // empty string, is shown as is.
                if (!brand.equals("null")) {
                    carProduceTxt.setText(brand);
                } else {
                    carProduceTxt.setText("未设置");
                }
                if (!type.equals("null")) {
                    carTypeTxt.setText(type);
                } else {
                    carTypeTxt.setText("未设置");
                }
                if (!year.equals("null")) {
                    carYearTxt.setText(year);
                } else {
                    carYearTxt.setText("未设置");
                }
            }
            if (msg.what == BUTTON_INVISVLBLE) {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Wraps the toast in runOnUiThread so worker threads and device callbacks can call it
     * directly.
     */
    private void toast(final String text) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                T.getInstance(mContext).showToast(text);
            }
        });
    }

    /**
     * Builds a fresh dialog on each call; the confirm button copies the entered text into the
     * given view and reveals the save button, but nothing is sent until save is pressed.
     */
    private void inputCarinfo(String tips,final TextView textView,int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);     //先得到构造器
        View view = LayoutInflater.from(mContext).inflate(R.layout.car_input_dialog, null);
        final EditText text = (EditText) view.findViewById(R.id.et);
        text.setHint(tips);
        if (type==1){
            // With type 1 only digits can be typed, and the length filter stops at four
            // characters, so "1234" fits and a fifth digit is dropped.
            text.setInputType(InputType.TYPE_CLASS_NUMBER);
            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }
        TextView cancle = (TextView) view.findViewById(R.id.tv_y);
        TextView ensure = (TextView) view.findViewById(R.id.tv_b);

        builder.setView(view);        //设置参数
        dialog = builder.create();        //创建对话框
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the dialog open with a toast; any non-empty text, even spaces,
                // is accepted.
                if (text.getText().toString().length()>0) {
                    textView.setText(text.getText().toString());
                    btnSave.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
                else {
                    toast("请输入正确的内容");
                }
            }
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
    /**
     * Shows the store-info layout with a single back button; its listener does nothing, and
     * AlertDialog closes itself when a button is clicked.
     */
    private void storeDialog(){
        View storeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_store_info, null);
        DialogInterface.OnClickListener dialogOnclicListener=new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
            }
        };
        Dialog serviceDialog = new AlertDialog.Builder(mContext)
                .setTitle("网点详细信息")
                .setView(storeView)
                 .setNegativeButton("返回", dialogOnclicListener)
                 .create();
         serviceDialog.show();
    }
}
