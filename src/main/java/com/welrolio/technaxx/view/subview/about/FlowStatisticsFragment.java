/*
 * Flow statistics screen shown in the about-detail activity. Once the activity is created it sets
 * the navigation title and becomes the click listener for the back button, the clear-data button
 * and three statistics rows; onCreateView inflates its own layout.
 */
package com.welrolio.technaxx.view.subview.about;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseFragment;

/**
 * Flow statistics page
 */
public class FlowStatisticsFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * Views are fetched through the activity, so this must run after the fragment's layout is
	 * attached, which calling it from onActivityCreated ensures.
	 */
	private void initViews() {
		((TextView) getActivity().findViewById(R.id.navigate_title))
				.setText(R.string.flow_statistics);
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_clear_data).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_today_flow).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_current_month_flow).setOnClickListener(this);
		getActivity().findViewById(R.id.rl_history_total_flow).setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View arg0) {
		FragmentTransaction transaction = null;
		switch(arg0.getId()){
		case R.id.btn_navigate_left:
			// Back and clear-data each build a new transaction that puts a fresh
			// AppSettingFragment into the about-detail container.
			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			replaceFragmentBackward(transaction, R.id.ll_aboutdetailfragmentactivity, new AppSettingFragment());
			break;
		case R.id.btn_clear_data:
			transaction = getActivity().getSupportFragmentManager().beginTransaction();
			replaceFragmentBackward(transaction, R.id.ll_aboutdetailfragmentactivity, new AppSettingFragment());
			break;
		case R.id.rl_current_month_flow:
			break;
		case R.id.rl_history_total_flow:
			break;
		case R.id.rl_today_flow:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.flowstatistics, container, false);
	}
}
