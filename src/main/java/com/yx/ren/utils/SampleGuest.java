/*
 * Turns horizontal flings into page changes across nine tab pages, numbered 0 to 8, and updates
 * the radio buttons, the three title buttons and the saved page settings to match. onFling picks
 * the direction, asks getNextPage or getNextPageOut for a target index based on the adapter's
 * current index, then shows that fragment and restyles the title bar. The two lookup methods walk
 * the same ring 0,3,4,1,5,6,2,7,8 in opposite directions, so pages 0, 1 and 2 each head a group of
 * three whose title bar has a left, middle and right state. Per-instance flags hold back the first
 * showTagFragment call for some group-head pages, so earlier swipes change what a later swipe
 * does. The other gesture callbacks only log.
 */
package com.yx.ren.utils;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.RadioButton;

import com.welvelia.eaxinmobile.R;
import com.yx.ren.MainTabActivityNew;
import com.yx.ren.adapter.FragmentTabAdapter;
import com.yx.ren.constant.CommonDatas;

public class SampleGuest implements GestureDetector.OnGestureListener {
    /**
     * Distances are compared in raw MotionEvent pixels and velocity in pixels per second; none of
     * the thresholds is scaled by screen density.
     */
    private static final int SWIPE_MIN_DISTANCE = 100;
    private static final int SWIPE_MAX_OFF_PATH = 100;
    private static final int SWIPE_THRESHOLD_VELOCITY = 100;

    MainTabActivityNew activity;
    FragmentTabAdapter mTabAdapter;
    /**
     * Each flag turns true after the first left fling onto its group-head page; until then that
     * fling only saves the setting and checks the radio button, without calling showTagFragment.
     */
    private boolean initRadioA = false, initRadioB = false, initRadioC = false;
    /**
     * Plays the same role as the initRadio flags, but only for right flings that land on page 1;
     * it is separate from initRadioB, so page 1 counts as a first visit once in each direction.
     */
    private boolean initRight = false;
    /**
     * These fields are static, so each construction replaces the title buttons for every instance,
     * and all listeners restyle the buttons of the most recently built one.
     */
    static Button tab_Button_a;
    static Button tab_Button_b;
    static Button tab_Button_c;
    RadioButton radioButton_a;
    RadioButton radioButton_b;
    RadioButton radioButton_c;

    public SampleGuest(MainTabActivityNew activity,
                       FragmentTabAdapter mTabAdapter,
                       RadioButton radioButton_a,
                       RadioButton radioButton_b,
                       RadioButton radioButton_c, Button tab_Button_a,
                       Button tab_Button_b, Button tab_Button_c) {

        this.activity = activity;
        this.mTabAdapter = mTabAdapter;
        SampleGuest.tab_Button_a = tab_Button_a;
        SampleGuest.tab_Button_b = tab_Button_b;
        SampleGuest.tab_Button_c = tab_Button_c;
        this.radioButton_a = radioButton_a;
        this.radioButton_b = radioButton_b;
        this.radioButton_c = radioButton_c;
    }

    public boolean onSingleTapUp(MotionEvent e) {
        Log.d("TAG", "[onSingleTapUp]");
        return true;
    }

    public void onShowPress(MotionEvent e) {
        Log.d("TAG", "[onShowPress]");
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        Log.d("TAG", "[onScroll]");
        return true;
    }

    public void onLongPress(MotionEvent e) {
        Log.d("TAG", "[onLongPress]");
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2,
                           float velocityX, float velocityY) {
        // Stays true for any fling that is not rejected for vertical drift, including flings too
        // short or too slow to change the page.
        boolean result = true;
        // A fling that drifts more than 100 px vertically is not treated as horizontal: nothing
        // changes and false is returned.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
            result = false;
        }

        // 向左滑动
        else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // Finger moved right to left by more than 100 px at more than 100 px/s, so the page
            // steps forward. Example: on page 4, getNextPage returns 1, so the media setting is
            // saved, radio b is checked and the left title button is highlighted.
            Log.d("TAG", "[left_out]");
            int index = getNextPage();
            switch (index) {
                case 0:
                    // Each group-head case saves which fragment that group starts on, checks the
                    // group's radio button, and calls showTagFragment only after the first visit.
                    CommonSettingProvider.MainSet.setCarIndex(activity,
                            CommonDatas.CarStatusFragment);
                    radioButton_a.setChecked(true);
                    if (initRadioA) {
                        mTabAdapter.showTagFragment(index);
                    }
                    initRadioA = true;
                    break;
                case 1:
                    CommonSettingProvider.MainSet.setMediaIndex(activity,
                            CommonDatas.ListFragment);
                    radioButton_b.setChecked(true);
                    if (initRadioB) {
                        mTabAdapter.showTagFragment(index);
                    }
                    initRadioB = true;
                    break;
                case 2:
                    CommonSettingProvider.MainSet.setCallIndex(activity,
                            CommonDatas.BoHaoFragment);
                    radioButton_c.setChecked(true);
                    if (initRadioC) {
                        mTabAdapter.showTagFragment(index);
                    }
                    initRadioC = true;
                    break;
            }
            // Pages 3 to 8 have no radio button of their own, so they are always shown directly
            // here.
            if (index != 0 && index != 1 && index != 2) {
                mTabAdapter.showTagFragment(index);
            }
            // title
            if (index == 3 || index == 5 || index == 7) {
                // Pages 3, 5 and 7 are the middle page of each group, so the middle button gets
                // the selected color. Pages 4, 6 and 8 highlight the right button, and the group
                // heads highlight the left one.
                tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left_normal);
                tab_Button_b.setBackgroundResource(R.color.tab_selected);
                tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right_normal);
            } else if (index == 4 || index == 6 || index == 8) {
                tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left_normal);
                tab_Button_b.setBackgroundResource(R.color.tab_unselected);
                tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right);
            } else {
                tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left);
                tab_Button_b.setBackgroundResource(R.color.tab_unselected);
                tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right_normal);
            }
        }
        // 向右滑动
        else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // On a right fling, getNextPageOut steps backward on the ring. Example: from page 1 it
            // returns 4, which skips the switch, is shown below, sets that group's title texts and
            // highlights the right button.
            int index = getNextPageOut();
            switch (index) {
                case 0:
                    // Pages 0 and 2 have no first-visit guard in this direction: after their radio
                    // button is checked, they always reach showTagFragment below.
                    CommonSettingProvider.MainSet.setCarIndex(activity,
                            CommonDatas.CarStatusFragment);
                    radioButton_a.setChecked(true);
                    break;
                case 1:
                    CommonSettingProvider.MainSet.setMediaIndex(activity,
                            CommonDatas.ListFragment);
                    radioButton_b.setChecked(true);
                    if (initRight) {
                        mTabAdapter.showTagFragment(index);
                    }
                    initRight = true;
                    break;
                case 2:
                    CommonSettingProvider.MainSet.setCallIndex(activity,
                            CommonDatas.BoHaoFragment);
                    radioButton_c.setChecked(true);
                    break;
            }
            // Every right-fling target except page 1 is shown here, including pages 0 and 2. Page
            // 1 is shown only through the initRight guard above.
            if (index != 1) {
                mTabAdapter.showTagFragment(index);
            }
            // title
            if (index == 3 || index == 5 || index == 7) {
                tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left_normal);
                tab_Button_b.setBackgroundResource(R.color.tab_selected);
                tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right_normal);
            } else if (index == 4 || index == 6 || index == 8) {
                // Only right flings set the title texts, and only on a group's last page. That is
                // where a right fling enters a group from the next group's head (0→8, 1→4, 2→6).
                // Left flings leave the texts unchanged.
                if (index == 4) {
                    tab_Button_a.setText("连接");
                    tab_Button_b.setText("位置");
                    tab_Button_c.setText("我的");
                } else if (index == 6) {
                    tab_Button_a.setText("列表");
                    tab_Button_b.setText("分组");
                    tab_Button_c.setText("播放");
                } else if (index == 8) {
                    tab_Button_a.setText("拨号");
                    tab_Button_b.setText("记录");
                    tab_Button_c.setText("浏览");
                }
                tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left_normal);
                tab_Button_b.setBackgroundResource(R.color.tab_unselected);
                tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right);
            } else {
                tab_Button_a.setBackgroundResource(R.drawable.selector_title_click_left);
                tab_Button_b.setBackgroundResource(R.color.tab_unselected);
                tab_Button_c.setBackgroundResource(R.drawable.selector_title_click_right_normal);
            }
        }
        return result;
    }

    /**
     * Returning true matters: GestureDetector.onTouchEvent passes this value back, and a view that
     * returns false for a down event gets no further events of that gesture, so onFling would
     * never run.
     */
    public boolean onDown(MotionEvent e) {
        Log.d("TAG", "[onDown]");
        return true;
    }

    /**
     * Steps one page backward on the ring 0,3,4,1,5,6,2,7,8 and wraps from 0 to 8. Each mapping
     * exactly reverses getNextPage, so a right fling undoes a left one. Any index outside 0 to 8
     * becomes 0.
     */
    private int getNextPageOut() {
        int index = mTabAdapter.getCurrentFragmentIndex();

        switch (index) {
            case 0:
                index = 8;
                break;
            case 1:
                index = 4;
                break;
            case 2:
                index = 6;
                break;
            case 3:
                index = 0;
                break;
            case 4:
                index = 3;
                break;
            case 5:
                index = 1;
                break;
            case 6:
                index = 5;
                break;
            case 7:
                index = 2;
                break;
            case 8:
                index = 7;
                break;
            default:
                index = 0;
                break;
        }
        return index;

    }

    /**
     * Steps one page forward on the ring: 0→3→4→1→5→6→2→7→8→0, so each group's head is followed by
     * its middle and last pages and then the next group's head. Any index outside 0 to 8 becomes
     * 0.
     */
    private int getNextPage() {
        int index = mTabAdapter.getCurrentFragmentIndex();
        switch (index) {
            case 0:
                index = 3;
                break;
            case 1:
                index = 5;
                break;
            case 2:
                index = 7;
                break;
            case 3:
                index = 4;
                break;
            case 4:
                index = 1;
                break;
            case 5:
                index = 6;
                break;
            case 6:
                index = 2;
                break;
            case 7:
                index = 8;
                break;
            case 8:
                index = 0;
                break;
            default:
                index = 0;
                break;
        }
        return index;

    }

}
