/*
 * FragmentActivity base with the same stop and restart of discovery as BaseActivity, but it uses
 * the shared AppState.discoveryActive flag. Any resumed BaseFragmentActivity can therefore restart
 * discovery that another one stopped. replaceFragment opens and commits its own transaction with
 * no animation.
 */
package com.welrolio.technaxx.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;

public class BaseFragmentActivity extends FragmentActivity {

    public void exitWithAnimation() {
        ToastUtil.cancelToast();

        ActivityUtil.finishActivity(this);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Returns without starting a transaction when the fragment is null; unlike BaseFragment, it
     * does not check the container ID.
     */
    protected void replaceFragment(int fragmentLayout, Fragment fragment) {
        if (fragment == null)
            return;

        ToastUtil.cancelToast();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(fragmentLayout, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        ToastUtil.cancelToast();

        exitWithAnimation();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The shared flag stops several resumed screens from restarting discovery more than once
        // after one stop.
        if (!AppState.discoveryActive) {
            AppState.discoveryActive = true;
            int ret = FosSdkJNI.RestartDiscovery();
            Logger.logDebug("BaseFragmentActivity", "FosSdkJNI.RestartDiscovery = " + ret);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Discovery stops only when the app has gone to the background, and the flag is cleared
        // for every screen that shares it.
        if (!CommonUtils.isAppForeground(this)) {
            AppState.discoveryActive = false;

            int ret = FosSdkJNI.StopDiscovery();
            Logger.logError("BaseFragmentActivity", "FosSdkJNI.StopDiscovery() = " + ret);
        }
    }
}
