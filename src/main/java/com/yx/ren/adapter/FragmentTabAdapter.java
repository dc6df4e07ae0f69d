/*
 * Links a RadioGroup to a list of fragments that share one container view. The constructor adds
 * the first fragment and registers itself as the group's listener. When a button is checked,
 * onCheckedChanged finds the button's child index, stores it as the group index and picks a
 * fragment index. For children 0 and 1 that index comes from stored settings, and for children 2
 * and 3 from constants. It then shows the fragment through showTagFragment or
 * showTagFragmentWithoutPause. These add the fragment if needed, call onPause/onResume directly,
 * and let showTab show the target and hide every other fragment. The show*Fragment methods only
 * check a radio button and rely on the listener to do the switching.
 */
package com.yx.ren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yx.ren.constant.CommonDatas;
import com.yx.ren.utils.CommonSettingProvider;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Child index of the last checked radio button, which is not the same as the fragment index in
	 * mCurrentTabIndex.
	 */
	private int mGroupId = 0; // 当前组
	private FragmentActivity mFragmentActivity;
	private OnTabChangedListener mOnTabChangedListener;
	private List<Fragment> mFragments;
	private RadioGroup mRadioGroup;
	private int mFragmentContentId; // Fragment内容容器
	/**
	 * Index into mFragments of the visible fragment. It starts at 0 to match the fragment the
	 * constructor adds, and only showTab changes it.
	 */
	private int mCurrentTabIndex; // 当前Tab页面索引

	/**
	 * 切换listener
	 */
	static class OnTabChangedListener {
		public void OnTabChanged(RadioGroup rg, int current, int group) {
		}
	}

	/**
	 * fragments must hold at least one entry and rgs at least one child, because both index 0 are
	 * read unconditionally.
	 */
	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs,
			Button btn_car, Button btn_men, Button btn_ren) {
		mFragments = fragments;
		mRadioGroup = rgs;
		mFragmentActivity = fragmentActivity;
		mFragmentContentId = fragmentContentId;

		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager()
				.beginTransaction();
		// 默认显示第一页
		ft.add(mFragmentContentId, fragments.get(0));
		// commitAllowingStateLoss lets the commit run even after the activity has saved its state,
		// at the cost that the change may not be restored.
		ft.commitAllowingStateLoss();

		rgs.setOnCheckedChangeListener(this);

		int radioButtonId = mRadioGroup.getChildAt(0).getId();
		RadioButton radioButton = (RadioButton) mFragmentActivity
				.findViewById(radioButtonId);
	}

	/** The update screen's tabs, which have no title buttons. */
	public FragmentTabAdapter(FragmentActivity fragmentActivity,
			List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		// Passes null for the three buttons.
		this(fragmentActivity, fragments, fragmentContentId, rgs, null, null, null);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// Matches checkedId against each child's id to find the child's position; after the match
		// is handled, the break stops the loop.
		for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
			if (mRadioGroup.getChildAt(i).getId() == checkedId) {
				int radioButtonId = radioGroup.getCheckedRadioButtonId();
				RadioButton radioButton = (RadioButton) mFragmentActivity
						.findViewById(radioButtonId);
				switch (i) {
				default:
					mGroupId = i;
					break;
				}
				
				// A child at index 4 or higher switches no fragment, but its index is still
				// recorded and reported to the listener.
				switch (i) {
				case 0:
					initBarButton_car(CommonSettingProvider.MainSet.getCarIndex(mFragmentActivity));
					showTagFragment(CommonSettingProvider.MainSet.getCarIndex(mFragmentActivity));
					break;
				case 1:
					initBarButton_media(CommonSettingProvider.MainSet.getMediaIndex(mFragmentActivity));
					showTagFragment(CommonSettingProvider.MainSet.getMediaIndex(mFragmentActivity));
					break;
				case 2:
					showTagFragment(CommonDatas.BoHaoFragment);
					break;
				case 3:
					// Tab 3 leaves the current fragment unpaused.
					showTagFragmentWithoutPause(CommonDatas.LocationFragment);
					break;
				}

				// The listener receives checkedId as current and the child index as group.
				if (mOnTabChangedListener != null) {
					mOnTabChangedListener
							.OnTabChanged(radioGroup, checkedId, i);
				}
				break;
				
			} else {
				int radioButtonId = mRadioGroup.getChildAt(i).getId();
				RadioButton radioButton = (RadioButton) mFragmentActivity
						.findViewById(radioButtonId);
				switch (i) {
				default:
					break;
				}
		
			}
		}
		
	}


	private void initBarButton_media(int menuIndex) {		
	}

	private void initBarButton_car(int menuIndex) {		
	}
	
	private void initBarButton_ren(int menuIndex) {		
	}
	
    /**
     * 切换tab
     *
     * @param idx - 下标
     */
    private void showTab(int idx) {
        // Each fragment gets its own transaction and commit; only the fragment at idx is shown and
        // all others are hidden.
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            FragmentTransaction ft = obtainFragmentTransaction(idx);

            if (idx == i) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commitAllowingStateLoss();
        }
        mCurrentTabIndex = idx;
    }
	
	private FragmentTransaction obtainFragmentTransaction(int index) {
        // Every call begins a fresh transaction from the activity's support fragment manager; the
        // index checks below do not change what is returned.
        FragmentTransaction ft = mFragmentActivity.getSupportFragmentManager().beginTransaction();        
        if (index == 6 && mCurrentTabIndex ==2) {

        }
        if (index == 4 && mCurrentTabIndex ==1) {

        }
        return ft;
    }
	

	public Fragment getCurrentFragment() {
        return mFragments.get(mCurrentTabIndex);
    }

	public int getCurrentFragmentIndex() {
		return mCurrentTabIndex;
	}

	public int getCurrentGroupIndex() {
		return mGroupId;
	}

	public void setOnTabChangedListener(
			OnTabChangedListener onRgsExtraCheckedChangedListener) {
		this.mOnTabChangedListener = onRgsExtraCheckedChangedListener;
	}

	/**
	 * Checking the button fires onCheckedChanged, which does the switch. If that button is already
	 * checked, no change event fires and nothing switches. The cast assumes the child at index is
	 * a RadioButton.
	 */
	public void showSettingFragment(int index) {
		RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(index);
		radioButton.setChecked(true);
	}

	public void showCarFragment() {
		RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(0);
		radioButton.setChecked(true);
	}
	
	public void showYuFragment() {
		RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(1);
		radioButton.setChecked(true);
	}
	
	public void showRenFragment() {
		RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(2);
		radioButton.setChecked(true);
	}

    /**
     * 切换tab
     */
    public void showTagFragment(int i) {
        // Order: pause the old fragment, then resume or queue the add for the new one. showTab
        // then commits its show/hide transactions before ft, which carries any add, is committed.
        Fragment fragment = mFragments.get(i);
        FragmentTransaction ft = obtainFragmentTransaction(i);

        // Compares by identity and calls onPause directly, outside the fragment manager's own
        // lifecycle handling.
        if (getCurrentFragment() != fragment) {
            getCurrentFragment().onPause(); // 暂停当前tab
        }

        if (fragment.isAdded()) {
            // A fragment that is already added gets onResume called by hand; a new one is added to
            // the container instead.
            fragment.onResume(); // 启动目标tab的onResume()
        } else {
            ft.add(mFragmentContentId, fragment);
        }
        showTab(i); // 显示目标tab
        ft.commitAllowingStateLoss();


    }
    
    /**
     * Same steps as showTagFragment except that the current fragment is not paused.
     */
    public void showTagFragmentWithoutPause(int i) {
        Fragment fragment = mFragments.get(i);
        FragmentTransaction ft = obtainFragmentTransaction(i);

        if (fragment.isAdded()) {
            fragment.onResume(); // 启动目标tab的onResume()
        } else {
            ft.add(mFragmentContentId, fragment);
        }
        showTab(i); // 显示目标tab
        ft.commitAllowingStateLoss();


    }
}
