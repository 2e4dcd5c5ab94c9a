/*
 * Fragment base that adds two helpers for swapping a fragment into a container: one slides in from
 * the right (forward) and one from the left (backward). The lifecycle overrides only call super.
 */
package com.welrolio.technaxx.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.ToastUtil;

public class BaseFragment extends Fragment {

	@Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }
    
    @Override
    public void onStop() {
        super.onStop();

    }
    
    /**
     * A null fragment or a container ID of 0 returns without committing, which leaves the caller's
     * transaction uncommitted.
     */
    protected void replaceFragmentForward(FragmentTransaction ft, int fragmentLayout, Fragment fragment) {
		if (fragment == null || fragmentLayout == 0) {
            return;
        }
		ToastUtil.cancelToast();
        // Animations are set before replace because they apply only to operations added after
        // them.
        ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
        ft.replace(fragmentLayout, fragment);
        ft.commit();
    }
    
    protected void replaceFragmentBackward(FragmentTransaction ft, int fragmentLayout, Fragment fragment) {
		if (fragment == null || fragmentLayout == 0) {
            return;
        }
		ToastUtil.cancelToast();
        ft.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        ft.replace(fragmentLayout, fragment);
        ft.commit();
    }
}
