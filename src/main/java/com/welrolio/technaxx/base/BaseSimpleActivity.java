/*
 * Activity base that leaves back handling to the framework, with no ActivityUtil call and no
 * custom animation, and cancels the toast afterwards. It stops and restarts discovery on
 * background and resume using its own per-instance flag.
 */
package com.welrolio.technaxx.base;

import android.app.Activity;

import com.fos.sdk.FosSdkJNI;
import com.welrolio.technaxx.log.Logger;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.util.CommonUtils;

public class BaseSimpleActivity extends Activity {
    private boolean discoveryActive = true;

    @Override
    public void onBackPressed() {
        // The framework finishes the activity first; the toast is cancelled afterwards.
        super.onBackPressed();
        ToastUtil.cancelToast();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!discoveryActive) {
            discoveryActive = true;
            int ret = FosSdkJNI.RestartDiscovery();
            Logger.logDebug("BaseActivity_Add", "RestartDiscovery = " + ret);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!CommonUtils.isAppForeground(this)) {
            discoveryActive = false;
            int ret = FosSdkJNI.StopDiscovery();
            Logger.logError("BaseActivity_Add", "FosSdkJNI.StopDiscovery() = " + ret);
        }
    }
}
