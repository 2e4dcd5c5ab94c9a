/*
 * Hosts the registration flow: hides the right-hand navigation buttons, exits on back and opens
 * Register1Fragment in its container. A two-slot array caches step fragments by index.
 */
package com.welrolio.technaxx.view.subview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragmentActivity;
import com.welrolio.technaxx.view.subview.register.Register1Fragment;

public class RegisterFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	private void initViews() {
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);
		
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
	}
	
	public Fragment[] fragments = new Fragment[2];

	// 返回当前位置之前最近的非空Fragment
	public Fragment getPreviousFragment(int currentIndex) {
		int previousIndex = currentIndex - 1;
		for (int i = previousIndex; i >= 0; i--) {
			if (fragments[i] != null) {
				return fragments[i];
			}
		}
		return null;
	}

	/**
	 * Clears the slot at index and every later one, then stores fragment there; index must be 0 or
	 * 1, or the array access throws.
	 */
	public void replaceFragment(Fragment fragment, int index) {
		// 从current向后清空缓存
		for (int i = index; i < fragments.length; i++) {
			fragments[i] = null;
		}

		fragments[index] = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			super.exitWithAnimation();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.registerfragmentactivity);
		
		initViews();
		
		replaceFragment(R.id.ll_registerfragmentactivity, new Register1Fragment());
	}

}
