/*
 * Builds a settings-style update screen where a vertical column of buttons picks which of three
 * update fragments is shown in a shared container. onCreate creates the fragments, hands them in
 * order to FragmentTabAdapter, then adds one button per fragment through addButton. Each button's
 * tag equals its position in buttonList, and that position is passed to the adapter as the
 * fragment index. The click handler gives the clicked button the selected style and the others the
 * normal style. initDrawable must run before addButton, because every button is given blankIcon as
 * it is added.
 */
package com.yx.ren.fragment.update;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.adapter.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 更新页面，左侧按钮列表切换不同的更新Fragment
 */
public class UpdateTabMainActivity extends FragmentActivity {

    protected static final String TAG = "TabMainActivity";
    /**
     * 切换显示的fragment列表
     */
    public List<Fragment> mFragments = new ArrayList<>();
    private FragmentTabAdapter mTabAdapter;
    private RadioGroup mRadioGroup;
    private MobileUpdateFragment mMobileUpdateFragment;
    private CarAppUpdateFragment mCarAppUpdateFragment;
    private CarServiceUpdateFragment mCarServiceUpdateFragment;
    private CarMapUpdateFragment mCarMapUpdateFragment;
    private LinearLayout ll_show_people_list;
    private Drawable blankIcon, arrowIcon;

    /**
     * Holds the buttons in the order they were added, so a button's index here matches its tag and
     * the fragment at the same index in mFragments.
     */
    private List<Button> buttonList = new ArrayList<>();
    private ProgressDialog mProgressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_update_main);
        findViewById(R.id.iv_setting_back).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UpdateTabMainActivity.this.finish();
                    }
                });
        /**
         * 初始化Fragment
         */
        mMobileUpdateFragment = new MobileUpdateFragment();
        mCarAppUpdateFragment = new CarAppUpdateFragment();
        mCarServiceUpdateFragment = new CarServiceUpdateFragment();
        mCarMapUpdateFragment = new CarMapUpdateFragment();
        // The order of these adds fixes the index mapping: 0 is mobile apps, 1 is car apps, 2 is
        // car service, matching the three buttons added below.
        mFragments.add(mMobileUpdateFragment);
        mFragments.add(mCarAppUpdateFragment);
        mFragments.add(mCarServiceUpdateFragment);
        mRadioGroup = (RadioGroup) findViewById(R.id.tabs_rg_update);

        mTabAdapter = new FragmentTabAdapter(this, mFragments, R.id.tab_content, mRadioGroup);
        ll_show_people_list = (LinearLayout) findViewById(R.id.ll_show_people_list);
        // Must come before the addButton calls, which read blankIcon, and after
        // ll_show_people_list is found, which addButton appends to.
        initDrawable();

        button1 = new Button(getApplicationContext());
        button1.setText("手机应用");
        addButton(button1);
        button2 = new Button(getApplicationContext());
        button2.setText("车机应用");
        addButton(button2);
        Button button3 = new Button(getApplicationContext());
        button3.setText("车机服务");
        addButton(button3);
        // Gives the first button the same selected style the click handler applies, so it looks
        // selected before any click; until a click, the other buttons keep the 18sp size set in
        // addButton.
        button1.setEnabled(false);
        button1.getPaint().setFakeBoldText(true);
        button1.setCompoundDrawables(null, null, arrowIcon, null);
        button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
        button1.setTextColor(Color.parseColor("#11a8ff"));

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(true);
    }

    Button button1, button2;

    private void initDrawable() {
        blankIcon = getResources().getDrawable(R.drawable.null_27_27);
        // setCompoundDrawables does not size the drawable, so without these bounds the icons would
        // draw with empty bounds and not appear.
        blankIcon.setBounds(0, 0, blankIcon.getMinimumWidth(), blankIcon.getMinimumHeight());
        arrowIcon = getResources().getDrawable(R.drawable.update_right);
        arrowIcon.setBounds(0, 0, arrowIcon.getMinimumWidth(), arrowIcon.getMinimumHeight());
    }

    /**
     * No call to super, so the framework puts no view or fragment state into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void addButton(final Button button) {
        // The tag is the list size before this button is added, giving tags 0, 1, 2 for the three
        // buttons in onCreate.
        button.setTag(buttonList.size());
        button.setBackgroundResource(R.color.white);
        button.setTextColor(getResources().getColor(R.color.black));
        button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setTextSize(18);
        button.setCompoundDrawables(null, null, blankIcon, null);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // highlight the clicked button, reset all others
                for (Button b : buttonList) {
                    int tag = (int) v.getTag();
                    // Compares each button's tag object with the clicked view's tag; the matching
                    // button gets the arrow, blue bold text and is disabled, the rest get the
                    // blank icon and black text and are enabled.
                    if (v.getTag() != b.getTag()) {
                        if (tag != 4) {
                            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
                            b.setEnabled(true);
                            b.getPaint().setFakeBoldText(false);
                            b.setCompoundDrawables(null, null, blankIcon, null);
                            b.setTextColor(Color.parseColor("#000000"));
                        }
                    } else {
                        if (tag != 4) {
                            b.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35);
                            b.setEnabled(false);
                            b.getPaint().setFakeBoldText(true);
                            b.setCompoundDrawables(null, null, arrowIcon, null);
                            b.setTextColor(Color.parseColor("#11a8ff"));
                        }
                    }
                }

                // For example, clicking "车机服务" (tag 2) asks the adapter for the fragment at index
                // 2, the CarServiceUpdateFragment.
                int index = (int) v.getTag();
                mTabAdapter.showTagFragment(index);
            }
        });
        ll_show_people_list.addView(button);
        // Added after the tag was set, so the next button's tag is one higher.
        buttonList.add(button);
    }
}
