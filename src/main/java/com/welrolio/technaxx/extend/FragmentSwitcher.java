/*
 * Switches the fragment shown in one container as the checked button of a RadioGroup changes. The
 * Nth child of the group selects the Nth fragment. init adds the first fragment and registers the
 * listener, and no switching happens without it. Other fragments are added on their first
 * selection and afterwards only shown or hidden, so each one keeps its state while hidden.
 */
package com.welrolio.technaxx.extend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentSwitcher implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup radioGroup;
	private FragmentActivity activity;

	/**
	 * Starts at 0, matching the fragment that init adds.
	 */
	private int currentIndex;
	private int containerId;

	private OnTabSelectedListener listener;

	public FragmentSwitcher(final FragmentActivity activity,
			final List<Fragment> fragments, final int containerId,
			final RadioGroup radioGroup) {
		this.fragments = fragments;
		this.radioGroup = radioGroup;
		this.activity = activity;
		this.containerId = containerId;
	}

	/**
	 * Commits a separate transaction per fragment, showing the one at index and hiding every other
	 * one, then records index as current.
	 */
	private void showFragment(final int index) {
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			FragmentTransaction ft = newTransaction(index);
			if (index == i) {
				ft.show(fragment);
			} else {
				ft.hide(fragment);
			}
			ft.commit();
		}
		currentIndex = index;
	}

	private FragmentTransaction newTransaction(int index) {
		FragmentTransaction ft = this.activity.getSupportFragmentManager()
				.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		return ft;
	}

	public Fragment getCurrentFragment() {
		return fragments.get(currentIndex);
	}

	public void setOnTabChangedListener(final OnTabSelectedListener listener) {
		this.listener = listener;
	}

	public void init() {
		FragmentTransaction ft = this.activity.getSupportFragmentManager()
				.beginTransaction();
		ft.add(containerId, fragments.get(0));
		ft.commit();
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		// The child's position in the group is used as the fragment index, so the group's children
		// must line up one to one with the fragment list.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			if (radioGroup.getChildAt(i).getId() == checkedId) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = newTransaction(i);
				// Hide and show do not drive fragments through onPause and onResume, so these
				// callbacks are invoked directly on the outgoing and incoming fragments.
				getCurrentFragment().onPause();
				if (fragment.isAdded()) {
					fragment.onResume();
				} else {
					ft.add(containerId, fragment);
				}
				showFragment(i);
				ft.commit();
				if (listener != null) {
					listener.onTabSelected(checkedId);
				}
			}
		}
	}

	public interface OnTabSelectedListener {
		void onTabSelected(int tabId);
	}

}
