/*
 * Shows the available app update. Once the activity exists, it sets the title and fills a
 * scrollable description and the version name from the AppVersionInfo held in
 * AppState.deviceSearcher. A tap on the update row goes to the app market through AppMarketUtils.
 */
package com.welrolio.technaxx.view.subview.about;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.AppVersionInfo;
import com.welrolio.technaxx.util.AppMarketUtils;
import com.welrolio.technaxx.util.Md5Util;

public class UpdateFragment extends BaseFragment implements View.OnClickListener {

    private TextView contentView;

    private TextView cloudVersionView;
    

    private void initViews() {
        TextView title = (TextView) getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.app_update_title);
        contentView = (TextView) getActivity().findViewById(R.id.tv_update_content);
        cloudVersionView = (TextView) getActivity().findViewById(R.id.tv_cloud_version);

        RelativeLayout updateRl = (RelativeLayout) getActivity().findViewById(R.id.rl_app_update);
        updateRl.setOnClickListener(this);

        // Called last, so the views it writes to are already looked up.
        loadVersionInfo();
    }

    /**
     * Shows the description and version name of the available app version.
     */
    private void loadVersionInfo() {
        // AppState.deviceSearcher must be set before this screen opens; a null value makes getDesc
        // throw.
        AppVersionInfo version = AppState.deviceSearcher;
        
        String contentarget = version.getDesc();
        contentView.setTextColor(getActivity().getResources().getColor(R.color.a_update_third_textcolor));
        // Lets a long description scroll inside the text view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setText(contentarget);

        // The name is passed with the app_version string resource to Md5Util.getFormattedString,
        // and the result is shown as returned.
        String versionName = Md5Util.getFormattedString(getActivity(), R.string.app_version, version.getName());
        cloudVersionView.setText(versionName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rl_app_update:
            AppMarketUtils.gotoAppMarket(getActivity());
            break;
        default:
            break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_update, container, false);
    }

}
