/*
 * Displays and edits the vehicle record of the signed-in user, with all network calls made on
 * worker threads. On resume it may fetch the user's plate list with WelveliaDevice.getCarpad, then
 * fetch brand, type and year for the first plate, and again whenever the spinner selection
 * changes. Worker threads write the shared fields data_list, brand, type and year, then post a
 * message code to mHandler, which copies them into the views on the main thread. Tapping a row
 * opens an input dialog that writes into its label and reveals the save button. Saving sends the
 * label texts and the selected plate through updateVehicleInfo and hides the button again on a
 * "success" reply.
 */
package com.yx.ren.fragment.car;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.welvelia.mobile.message.IMessageCallback;
import com.yx.ren.constant.CommonDatas;
import com.yx.ren.fragment.AbsFragment;
import com.yx.ren.utils.CommonSettingProvider;
import com.yx.ren.utils.T;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * Shows the vehicle bound to the current user: a plate spinner, plus brand, model and year labels
 * that can be edited here and saved through WelveliaDevice.
 */
public class CarInfoFragment extends AbsFragment
{
    /**
     * Taken from getActivity() in onCreateView and used by the handler, the dialogs and toast, so
     * it stays usable after the fragment is detached.
     */
    Context mContext;
    //生产商
    EditText carProduceEdt;
    //车型
    EditText carTypeEdt;
    //生产日期
    EditText carYearEdt;
    //车牌号
    Spinner carNumberSp;
    WelveliaDevice mDevice;
    /**
     * Raw strings read from the getVehicleInfo JSON reply on a callback thread; they are read by
     * the handler only after REFRESH_TEXT is posted, which happens after all three are assigned.
     */
    String brand, type, year;
    //生产商
    TextView carProduceTxt;
    //车型
    TextView carTypeTxt;
    //生产日期
    TextView carYearTxt;
    //所属门店
    TextView carInstallTxt;
    //提交按钮
    Button btnSave;
    /**
     * Tap targets: rl_car_license opens the producer dialog, rl_car_model the type dialog and
     * flow_detail the year dialog.
     */
    RelativeLayout rl_car_license, rl_car_model, flow_detail;
    /**
     * Plate strings backing the spinner; a spinner position is used directly as an index into this
     * list, so the adapter must always be built on the current reference.
     */
    List<String> data_list;
    ArrayAdapter<String> arr_adapter;
    /**
     * Message codes for mHandler; only their distinctness matters.
     */
    private int REFRESH_CARPAD = 0;
    private int REFRESH_TEXT = 1;
    private int BUTTON_INVISVLBLE = 2;
    /**
     * Local copy of the stored "car info changed" flag, read in each onResume.
     */
    private boolean isNeedGetNewInfo = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * handleMessage branches on msg.what over the three codes above.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A new adapter is built each time because getCarInfo replaces data_list with the list
            // getCarpad returns, not just its contents. It takes mContext, as getActivity() is null
            // once the fragment has left its activity.
            if (msg.what == REFRESH_CARPAD)
            {
                // 车牌号的下拉菜单
                arr_adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, data_list);
                arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                carNumberSp.setAdapter(arr_adapter);
            }
            if (msg.what == REFRESH_TEXT)
            {   //设置生产商信息
                // A value equal to the text "null" is shown as 未设置 (not set); the same rule
                // applies to type and year below.
                if (!brand.equals("null"))
                {
                    carProduceTxt.setText(brand);
                }
                else
                {
                    carProduceTxt.setText("未设置");
                }
                //设置车型信息
                if (!type.equals("null"))
                {
                    carTypeTxt.setText(type);
                }
                else
                {
                    carTypeTxt.setText("未设置");
                }
                if (!year.equals("null"))
                {
                    carYearTxt.setText(year);
                }
                else
                {
                    carYearTxt.setText("未设置");
                }
            }
            // Posted after a successful save so the button is hidden on the main thread rather
            // than the callback thread.
            if (msg.what == BUTTON_INVISVLBLE)
            {
                btnSave.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.activity_my_car, container, false);
        // A fresh empty list makes the size check in onResume trigger the first fetch.
        data_list = new ArrayList<String>();
        mContext = getActivity();
        mDevice = new WelveliaDevice();
        initView(view);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // True when other code has marked the car info as changed since the last fetch.
            isNeedGetNewInfo = CommonSettingProvider.CarInfo.getCarInfoUpdate(mContext);
            if (isNeedGetNewInfo || data_list.size() == 0)
            {
                //车牌信息有更新或列表为空时刷新车牌列表
                getCarInfo();
                // Cleared as soon as the fetch thread starts, whatever its outcome. Later resumes
                // refetch only if the flag is set again or the list is still empty (a failed
                // fetch leaves it empty).
                CommonSettingProvider.CarInfo.setCarInfoUpdate(mContext, false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view and attaches the listeners; the listeners may refer to btnSave before it
     * is assigned because they run only on later clicks.
     */
    private void initView(View v)
    {
        //生产商
        carProduceEdt = (EditText) v.findViewById(R.id.et_car_produce);
        //车型
        carTypeEdt = (EditText) v.findViewById(R.id.et_car_type);
        //生产日期
        carYearEdt = (EditText) v.findViewById(R.id.et_car_year);
        //车牌号
        carNumberSp = (Spinner) v.findViewById(R.id.spinner_car);
        //生产商
        carProduceTxt = (TextView) v.findViewById(R.id.tv_car_produce);
        //车型
        carTypeTxt = (TextView) v.findViewById(R.id.tv_car_type);
        //生产日期
        carYearTxt = (TextView) v.findViewById(R.id.tv_car_year);
        //所属门店
        carInstallTxt = (TextView) v.findViewById(R.id.tv_insatll_store);
        rl_car_license = (RelativeLayout) v.findViewById(R.id.rl_car_license);
        rl_car_license.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                inputCarinfo("请输入生产商", carProduceTxt);
            }
        });
        rl_car_model = (RelativeLayout) v.findViewById(R.id.rl_car_model);
        rl_car_model.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                inputCarinfo("请输入车型", carTypeTxt);
            }
        });
        flow_detail = (RelativeLayout) v.findViewById(R.id.flow_detail);
        flow_detail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // maxEms limits only the field's width, not how many digits can be typed, so the
                // length is checked again in the positive button.
                final EditText input = new EditText(mContext);
                input.setMaxEms(4);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setHint("请输入生产年代");
                input.setTextSize(22);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setIcon(android.R.drawable.ic_dialog_info).setView(input).setNegativeButton("取消", null);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // For example "20234" has length 5 and only shows the error toast; an
                        // empty entry leaves the label unchanged, and "2015" is written into the
                        // label and reveals the save button.
                        if (input.getText().toString().length() > 4)
                        {
                            showToast("请输入正确的年代");
                        }
                        else if (input.getText().toString().length() > 0)
                        {
                            carYearTxt.setText(input.getText().toString());
                            btnSave.setVisibility(View.VISIBLE);
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });
        carNumberSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes data_list, which is the list the current adapter was built
                // on.
                getVehicleInfo(data_list.get(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        //保存信息按钮
        btnSave = (Button) v.findViewById(R.id.btn_save);
        btnSave.setVisibility(View.INVISIBLE);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // No item is selected when the plate list is empty, so there is nothing to save
                // against.
                if (carNumberSp.getSelectedItem() == null)
                {
                    showToast("未获取到车牌信息");
                }
                else
                {
                    // All values are read on the main thread before the worker starts; the worker
                    // touches no views.
                    final String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNick();
                    final String vehicleBrand = carProduceTxt.getText().toString();
                    final String vehicleType = carTypeTxt.getText().toString();
                    final String vehicleYear = carYearTxt.getText().toString();
                    final String vehicleNumber = carNumberSp.getSelectedItem().toString();
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Only a reply exactly equal to "success" counts as saved; timeouts
                            // and onFinish do nothing, so a timeout shows no toast and keeps the
                            // button visible.
                            mDevice.updateVehicleInfo(username, vehicleNumber, vehicleBrand, vehicleType, vehicleYear, new IMessageCallback()
                            {
                                @Override
                                public void onTimeOut()
                                {
                                }

                                @Override
                                public void onFinish()
                                {
                                }

                                @Override
                                public void messageReturned(String message)
                                {
                                    if (message.toString().equals("success"))
                                    {
                                        toast("保存成功");
                                        mHandler.sendEmptyMessage(BUTTON_INVISVLBLE);
                                    }
                                    else
                                    {
                                        toast("保存失败");
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        });
        // The store label opens a fixed informational dialog.
        carInstallTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                storeDialog();
            }
        });
    }

    // 获取车牌信息
    private void getCarInfo()
    {

        // The user name is read here on the calling thread and captured for the worker.
        final String username = SharedPreUnit.getInstance(mContext).getUserInfo().getNick();
        // Emptied before the fetch. On success, the reference is replaced by the list getCarpad
        // returns; after a failure it stays the emptied list, so the next onResume fetches again.
        data_list.clear();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Blocking network call, which is why it runs on this thread.
                    List<String> plates = mDevice.getCarpad(username);
                    if (plates != null)
                    {
                        // The worker swaps the reference and lets the handler build the adapter on
                        // the main thread.
                        data_list = plates;
                        mHandler.sendEmptyMessage(REFRESH_CARPAD);
                        // The first plate's details are loaded right away; with an empty list
                        // get(0) throws and the catch below only logs it.
                        getVehicleInfo(data_list.get(0).toString());
                    }
                    else
                    {
                        toast("获取车牌信息失败");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        try
        {
            // Records this fragment as the car section's current page; any exception here, such as
            // when there is no activity, is ignored.
            CommonSettingProvider.MainSet.setCarIndex(getActivity(), CommonDatas.CarInfoFragment);
        }
        catch (Exception e)
        {
        }
    }

    @Override
    protected void init()
    {

    }

    //获取车辆信息
    private void getVehicleInfo(final String carpad)
    {
        // Each call starts its own thread; replies from overlapping calls write the same fields,
        // so the last reply to arrive decides what the labels show.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mDevice.getVehicleInfo(carpad, new IMessageCallback()
                {
                    @Override
                    public void onTimeOut()
                    {

                    }

                    @Override
                    public void onFinish()
                    {

                    }

                    @Override
                    public void messageReturned(String message)
                    {
                        // The reply must be a JSON object holding vehicle_brand, vehicle_type and
                        // vehicle_year; the handler refresh is posted only after all three are
                        // read.
                        JSONObject jsonObject = JSONObject.fromString(message);
                        brand = jsonObject.getString("vehicle_brand");
                        type = jsonObject.getString("vehicle_type");
                        year = jsonObject.getString("vehicle_year");
                        mHandler.sendEmptyMessage(REFRESH_TEXT);
                    }
                });
            }
        }).start();

    }

    private void toast(final String text)
    {
        // Callers run on worker threads, so the toast is posted to the UI thread; none once the
        // fragment has left its activity.
        if (getActivity() == null)
        {
            return;
        }
        getActivity().runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                // Uses mContext, captured in onCreateView, for the toast helper.
                T.getInstance(mContext).showToast(text);
            }
        });
    }

    /*
    * 输入车辆生产商、车型
    * */
    private void inputCarinfo(String tips, final TextView textView)
    {
        // Shared by the producer and type rows: the text goes into the TextView passed in, and
        // only a non-empty entry changes it and reveals the save button.
        final EditText input = new EditText(mContext);
        input.setMaxEms(18);
        input.setHint(tips);
        input.setTextSize(22);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setIcon(android.R.drawable.ic_dialog_info).setView(input)
                .setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (input.getText().toString().length() > 0)
                {
                    textView.setText(input.getText().toString());
                    btnSave.setVisibility(View.VISIBLE);
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The dialog only shows the inflated store layout; its negative button has no action of its
     * own.
     */
    private void storeDialog()
    {
        View storeView = LayoutInflater.from(mContext).inflate(R.layout.dialog_store_info, null);
        DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }

        };
        AlertDialog altDialog = new AlertDialog.Builder(mContext).setTitle("网点详细信息").setView(storeView).setNegativeButton("返回", dialogOnclicListener).create();
        altDialog.show();
    }
}
