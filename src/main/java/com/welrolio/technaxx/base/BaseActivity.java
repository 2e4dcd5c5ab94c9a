/*
 * Base Activity that closes with a slide-out-right animation on back. It stops SDK device
 * discovery when it stops while the app is no longer in the foreground. Because discoveryActive is
 * a per-instance field, only the same activity restarts discovery, on its next resume.
 */
package com.welrolio.technaxx.base;

import android.app.Activity;
import android.os.Bundle;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.util.CommonUtils;

public class BaseActivity extends Activity {
    private boolean discoveryActive = true;

    /**
     * overridePendingTransition comes right after finishing so that the slide animation applies to
     * this exit.
     */
    protected void exitWithAnimation() {
        ActivityUtil.finishActivity(this);
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {
        // The toast is cleared before leaving so that it does not stay on screen over the next
        // activity.
        ToastUtil.cancelToast();
        exitWithAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();


    }

    @Override
    protected void onResume() {
        super.onResume();

        // The flag makes sure discovery is restarted only if this instance stopped it, and only
        // once.
        if (!discoveryActive) {
            discoveryActive = true;
            int ret = FosSdkJNI.RestartDiscovery();
            Logger.logDebug("BaseActivity", "RestartDiscovery = " + ret);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Discovery keeps running when another of the app's screens is still in front.
        if (!CommonUtils.isAppForeground(this)) {
            discoveryActive = false;

            int ret = FosSdkJNI.StopDiscovery();
            Logger.logError("BaseActivity", "FosSdkJNI.StopDiscovery() = " + ret);
        }
    }
}
