/*
 * Hosts the forgotten-password flow, starting with ForgetPwd1Fragment in its container and keeping
 * one slot per step in a public array that setFragment maintains; the left title-bar button exits
 * through exitWithAnimation.
 */
package com.welrolio.technaxx.view.subview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragmentActivity;
import com.welrolio.technaxx.view.subview.forgetpwd.ForgetPwd1Fragment;

/**
 * 忘记密码宿主Activity 包含有4个步骤，且以此进入
 * 
 */
public class ForgetPwdFragmentActivity extends BaseFragmentActivity
		implements View.OnClickListener {
	public Fragment[] fragments = new Fragment[4];

	/**
	 * 初始化标题栏
	 */
	private void initNavigation() {
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_rightok).setVisibility(View.GONE);

		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
	}

	/**
	 * 设置每一个Fragment
	 */
	public void setFragment(final Fragment fragment, final int index) {
		// Clears the given slot and every later one before storing, so going back to a step
		// forgets the later ones; e.g. setFragment(f, 1) nulls slots 1 to 3, then puts f in slot
		// 1. An index outside 0 to 3 throws.
		for (int i = index; i < fragments.length; i++) {
			fragments[i] = null;
		}
		fragments[index] = fragment;
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			exitWithAnimation();
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.forgetpwdfragmentactivity);
		initNavigation();
		this.replaceFragment(R.id.ll_forgetpwdfragmentactivity,
				new ForgetPwd1Fragment());// 取回密码时，第一步
	}
}
