/*
 * Shows a menu of six tiles for the car section and keeps the user's current plate for the tiles
 * that need one. On each resume a worker fetches the plates and, on the main thread, fills the
 * checkable list in a plate-choice dialog, checking the first plate and making it the current
 * number; with no plates it prompts the user to bind a vehicle. While isLoading is true, tiles two
 * to four show a loading toast instead of acting. Tiles two and three start an activity with the
 * current plate as the "number" extra, tile four opens the chooser, where tapping a row checks it
 * alone and makes it current, and tiles one, five and six open their activities without waiting.
 */
package com.yx.ren.fragment.car;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.welvelia.eaxinmobile.R;
import com.welvelia.mobile.WelveliaDevice;
import com.welvelia.mobile.application.SharedPreUnit;
import com.yx.ren.adapter.CarNumberChoiceAdapter;
import com.yx.ren.fragment.AbsFragment;

import java.util.ArrayList;
import java.util.List;

public class CarNewFragment extends AbsFragment
{
    MyImageView tab1, tab2, tab3, tab4, tab5, tab6;// item
    /**
     * The current plate; an empty string means none, which tiles two and three treat as "no
     * vehicle bound".
     */
    String number = "";// 车牌号
    /**
     * 车牌选择对话框
     */
    private Dialog dialog;
    private CarNumberChoiceAdapter mAdapter;
    private ListView lv;
    private Button btn;
    /**
     * Rows of the choice dialog, each carrying a plate name and an isChecked flag of 0 or 1; the
     * adapter holds this same list, so it is cleared and refilled rather than replaced.
     */
    private List<CateWindowItemBean> data;

    AlertDialog.Builder builder;
    WelveliaDevice mDevice;
    /**
     * True from each resume or pause until the fetch result has been applied, and false once tiles
     * may use data and number.
     */
    private boolean isLoading = true;

    @Override
    protected void init()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // onCreateView replaces this list again before the adapter is built on it.
        if (data == null)
        {
            data = new ArrayList<CateWindowItemBean>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_car, null);
        mDevice = new WelveliaDevice();
        // The dialog is built once per view and is not cancelable, so only its button closes it.
        builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choice, null);
        lv = (ListView) view.findViewById(R.id.lv);
        btn = (Button) view.findViewById(R.id.btn);
        data = new ArrayList<CateWindowItemBean>();
        mAdapter = new CarNumberChoiceAdapter(getActivity(), data);
        lv.setAdapter(mAdapter);
        builder.setCancelable(false);
        builder.setView(view);
        dialog = builder.create();
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id)
            {
                // Single selection: every row is unchecked before the tapped one is checked, and
                // the tapped plate becomes number.
                for (int i = 0; i < data.size(); i++)
                {
                    data.get(i).isChecked = 0;
                }
                data.get(position).isChecked = 1;
                mAdapter.notifyDataSetChanged();
                // 赋值
                number = data.get(position).name;
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        register();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // 获取车牌号
        final String username = SharedPreUnit.getInstance(getActivity()).getUserInfo().getNick();
        // Both are reset before the fetch, so a tile tapped meanwhile sees isLoading and no stale
        // plate.
        data.clear();
        number = "";
        isLoading = true;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    final List<String> plates = mDevice.getCarpad(username);
                    // A null list throws here and is caught below, which leaves isLoading true
                    // until a later resume.
                    if (plates.size() > 0)
                    {
                        // The tiles and the dialog's list are changed on the main thread only.
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                tab4.setClickable(true);
                                for (int i = 0; i < plates.size(); i++)
                                {
                                    // The first plate is added checked (1) and the rest unchecked
                                    // (0), matching number being set to data.get(0).name below.
                                    if (i == 0)
                                    {
                                        data.add(new CateWindowItemBean(plates
                                                .get(0), 1));
                                    }
                                    else
                                    {
                                        data.add(new CateWindowItemBean(plates.get(i), 0));
                                    }
                                }
                                number = data.get(0).name;
                                // 刷新数据
                                mAdapter.notifyDataSetInvalidated();
                                isLoading = false;
                            }
                        });
                    }
                    else
                    {
                        // Set on the worker thread; the bind prompt itself is posted to the main
                        // thread.
                        isLoading = false;
                        // 对话框须在主线程创建
                        getActivity().runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                toBind();
                            }
                        });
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
        // Makes the tiles wait again until the next resume's fetch has been applied.
        isLoading = true;
    }

    public void toBind()
    {
        // Tells the user that no vehicle is bound and to bind one in settings.
        com.yx.ren.utils.AlertDialog prompt = new com.yx.ren.utils.AlertDialog(getActivity()).builder().setMsg("您当前未绑定车辆，请前往设置绑定车辆").setNegativeButton("确定", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

            }
        });
        prompt.show();
    }

    private void register()
    {
        tab1.setOnClickIntent(new MyImageView.OnViewClickListener()
        {
            @Override
            public void onViewClick(MyImageView view)
            {
                Intent intent = new Intent(CarNewFragment.this.getActivity(), CarOneActivity.class);
                startActivity(intent);
            }
        });
        tab2.setOnClickIntent(new MyImageView.OnViewClickListener()
        {

            @Override
            public void onViewClick(MyImageView view)
            {
                // Tiles two and three both check, in order, loading state and then an empty plate.
                if (isLoading)
                {
                    Toast.makeText(CarNewFragment.this.getActivity(), "正在加载车牌信息", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (TextUtils.isEmpty(number))
                    {
                        toBind();
                    }
                    else
                    {
                        Intent intent = new Intent(CarNewFragment.this.getActivity(), CarTwoActivity.class);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    }
                }
            }
        });
        tab3.setOnClickIntent(new MyImageView.OnViewClickListener()
        {

            @Override
            public void onViewClick(MyImageView view)
            {
                if (isLoading)
                {
                    Toast.makeText(CarNewFragment.this.getActivity(), "正在加载车牌信息", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (TextUtils.isEmpty(number))
                    {
                        toBind();
                    }
                    else
                    {
                        Intent intent = new Intent(CarNewFragment.this.getActivity(), CarThreeActivity.class);
                        intent.putExtra("number", number);
                        startActivity(intent);
                    }

                }
            }
        });
        tab4.setOnClickIntent(new MyImageView.OnViewClickListener()
        {
            @Override
            public void onViewClick(MyImageView view)
            {
                if (isLoading)
                {
                    Toast.makeText(CarNewFragment.this.getActivity(), "正在加载车牌信息", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // With no plates the prompt replaces the empty chooser; the chooser is not
                    // shown a second time if it is already open.
                    if (data.size() > 0)
                    {
                        if (!dialog.isShowing())
                            dialog.show();
                    }
                    else
                    {
                        toBind();
                    }
                }
            }
        });
        tab5.setOnClickIntent(new MyImageView.OnViewClickListener()
        {
            @Override
            public void onViewClick(MyImageView view)
            {

                Intent intent = new Intent(CarNewFragment.this.getActivity(), CarFourActivity.class);
                startActivity(intent);

            }
        });
        tab6.setOnClickIntent(new MyImageView.OnViewClickListener()
        {
            @Override
            public void onViewClick(MyImageView view)
            {
                Intent intent = new Intent(CarNewFragment.this.getActivity(), CarFiveActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(View view)
    {
        tab1 = (MyImageView) view.findViewById(R.id.car_tab1);
        tab2 = (MyImageView) view.findViewById(R.id.car_tab2);
        tab3 = (MyImageView) view.findViewById(R.id.car_tab3);
        tab4 = (MyImageView) view.findViewById(R.id.car_tab4);
        tab5 = (MyImageView) view.findViewById(R.id.car_tab5);
        tab6 = (MyImageView) view.findViewById(R.id.car_tab6);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible)
    {
        super.setMenuVisibility(menuVisible);
        // Hides the root view whenever this fragment is not the visible menu page, and shows it
        // again when it becomes visible.
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.INVISIBLE);
    }
}
