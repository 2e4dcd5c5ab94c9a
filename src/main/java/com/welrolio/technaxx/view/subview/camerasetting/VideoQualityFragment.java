/*
 * Shows the video quality page from the picturequalitysetting layout. On activity creation it sets
 * the shared navigation title, makes the right confirm button visible and listens to both
 * navigation buttons. A click on the left button returns to CameraSettingFragment.
 */
package com.welrolio.technaxx.view.subview.camerasetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;

public class VideoQualityFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Right-hand confirm button of the navigation bar, made visible by this page.
     */
    private RelativeLayout   rl_btn_navigate_rightok;
    
    private void initViews() {
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.video_quality);
        
        // Found through the activity rather than in this fragment's own inflated layout.
        rl_btn_navigate_rightok = (RelativeLayout)getActivity().findViewById(R.id.btn_navigate_rightok);
        rl_btn_navigate_rightok.setVisibility(View.VISIBLE);
        rl_btn_navigate_rightok.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.picturequalitysetting, container, false);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_navigate_left:{
                // Replaces this page with CameraSettingFragment in the detail activity's
                // container.
                replaceFragmentBackward(this.getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                break;
            }
        }
    }
}
