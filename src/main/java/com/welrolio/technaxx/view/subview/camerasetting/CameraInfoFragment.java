/*
 * Shows details of the currently selected device, read from the shared AppState.currentDevice: the
 * product name when it is known, and the MAC address. On each resume it sets up the activity's
 * title bar, refreshes these fields, and takes focus so the hardware back key reaches its key
 * listener. Both the back key and the title bar's left button pass a new CameraSettingFragment to
 * replaceFragmentBackward for the same container.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;

public class CameraInfoFragment extends BaseFragment implements OnClickListener {

    /**
     * The title bar views belong to the hosting activity's layout, so they are looked up through
     * getActivity(), and the left button's clicks are sent to onClick.
     */
    private void initTitleBar() {
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.device_info);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camerainfo, container, false);
    }

    /**
     * Does nothing when no device is selected. The model row and its divider are shown only when
     * product info exists, so an unknown product hides both rather than leaving an empty row.
     */
    private void updateDeviceInfo() {
        if (AppState.currentDevice == null) return;
        if (AppState.currentDevice.getProductInfo() != null) {
            getActivity().findViewById(R.id.rl_product_model).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.divider_line).setVisibility(View.VISIBLE);
            ((TextView) getActivity().findViewById(R.id.tv_device_model)).setText(AppState.currentDevice.getProductInfo().productName);
        } else {
            getActivity().findViewById(R.id.rl_product_model).setVisibility(View.GONE);
            getActivity().findViewById(R.id.divider_line).setVisibility(View.GONE);
        }
        ((TextView) getActivity().findViewById(R.id.tv_mac_address)).setText(AppState.currentDevice.getMac());
    }

    @Override
    public void onResume() {
        super.onResume();
        initTitleBar();
        updateDeviceInfo();
        // The view must be focusable in touch mode and hold focus to receive key events; otherwise
        // the listener below never sees the back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new OnKeyListener() {
            // Releasing the back key returns to the camera settings screen.
            @SuppressLint("CommitTransaction")
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every action other than the release is ignored, so one back tap navigates only
                // once.
                if (event.getAction() != KeyEvent.ACTION_UP) return false;

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    replaceFragmentBackward(ft, R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @SuppressLint("CommitTransaction")
    @Override
    public void onClick(View v) {
        // Only the left title bar button is handled, with the same navigation as the back key;
        // other ids have no effect.
        switch (v.getId()) {
            case R.id.btn_navigate_left:
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                replaceFragmentBackward(ft, R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                break;
        }
    }
}
