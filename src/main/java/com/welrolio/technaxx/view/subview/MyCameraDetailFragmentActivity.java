/*
 * Hosts CameraSettingFragment for the current camera. The back button reopens
 * MyCameraDetailActivity with the fragment's LED and night-light toggle states. onCreate reads
 * incoming extras into ledState and nightLightState, hides the right navigation buttons and puts
 * the fragment into the container. A toggle's state is sent back only when the product info marks
 * that feature with 1.
 */
package com.welrolio.technaxx.view.subview;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.fos.sdk.ProductAllInfo;
import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragmentActivity;
import com.welrolio.technaxx.view.subview.camerasetting.CameraSettingFragment;

/**
 * 监控点详细设置类
 *
 */
public class MyCameraDetailFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * A {@link FragmentTransaction} object.
     */
    FragmentTransaction fragmentTransaction = null;

    /**
     * Set to -1 when the incoming intent lacks the extra.
     */
    public int ledState;

    public int nightLightState;

    /**
     * the CameraSettingFragment object.
     */
    private CameraSettingFragment settingsFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mycameradetailfragmentactivity);

        readIntentExtras();
        /* Init the view */
        initFragment();

    }

    /**
     * With no intent both fields keep the int default 0; with an intent, each missing extra gives
     * -1.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }
        this.ledState = intent.getIntExtra("", -1);
        this.nightLightState = intent.getIntExtra("it_isOpenNightLight", -1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        super.onNewIntent(intent);
    }

    private void initFragment() {
        View save = this.findViewById(R.id.btn_navigate_right);
        save.setVisibility(View.GONE);
        save = this.findViewById(R.id.btn_navigate_rightok);
        save.setVisibility(View.GONE);
        this.findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        // 提交Fragment
        this.settingsFragment = new CameraSettingFragment();
        // The fragment is kept in settingsFragment because returnToDetail reads its toggles.
        replaceFragment(R.id.ll_mycameradetailfragmentactivity, this.settingsFragment);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_navigate_left:
                returnToDetail();
                break;
        }
    }

    /**
     * Starts a new MyCameraDetailActivity with the extras instead of returning a result, then
     * finishes this screen with the slide-out animation. Each toggle is read only when its product
     * flag is 1, and when product info is null no extras are sent.
     */
    private void returnToDetail() {
        Intent intent = new Intent(this, MyCameraDetailActivity.class);
        ProductAllInfo info = AppState.currentDevice.getProductInfo();
        if (info != null) {
            if (info.isEnableLedOnOff == 1) {
                intent.putExtra("",
                        this.settingsFragment.ledToggle.isChecked() ? 1 : 0);
            }
            if (info.isEnableNightLight == 1) {
                intent.putExtra("it_isOpenNightLight",
                        this.settingsFragment.nightLightToggle.isChecked() ? 1 : 0);
            }
        }
        this.startActivity(intent);
        this.finish();
        this.overridePendingTransition(R.anim.in_from_left,
                R.anim.out_to_right);
    }

}
