/*
 * Shows the registration agreement in a WebView. One of four URLs is chosen by region (CN or any
 * other) and by whether the locale is Chinese. The left navigation button replaces this fragment
 * with the one RegisterFragmentActivity returns from getPreviousFragment(1).
 */
package com.welrolio.technaxx.view.subview.register;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.api.ApiUrls;
import com.welrolio.technaxx.base.BaseFragment;
import com.welrolio.technaxx.camera.Region;
import com.welrolio.technaxx.util.ActivityUtil;
import com.welrolio.technaxx.view.subview.RegisterFragmentActivity;

@SuppressLint("ValidFragment")
public class ProtocolFragment extends BaseFragment implements OnClickListener {

	private WebView webView = null;
	/**
	 * Defaults to COM. The no-argument constructor keeps it, and only the one-argument constructor
	 * sets another region.
	 */
	private Region region = Region.COM;
	
	public ProtocolFragment() {
	}
	
	public ProtocolFragment(Region r) {
		region = r;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadProtocol();
	}
	
	/**
	 * Runs from onActivityCreated because the views are looked up in the activity's layout. Any
	 * region except CN, including null, takes the Com URLs.
	 */
	private void loadProtocol() {
		getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.register_protocol_title);
		
		webView = (WebView) getActivity().findViewById(R.id.wv_protocol);
		if (region == Region.CN) {
			if (ActivityUtil.isChineseLocale()) {
				webView.loadUrl(ApiUrls.protocolUrlChsCn);
			} else {
				webView.loadUrl(ApiUrls.protocolUrlEnuCn);
			}
		} else {
			if (ActivityUtil.isChineseLocale()) {
				webView.loadUrl(ApiUrls.protocolUrlChsCom);
			} else {
				webView.loadUrl(ApiUrls.protocolUrlEnuCom);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_navigate_left:
			replaceFragmentBackward(getActivity().getSupportFragmentManager().beginTransaction(),
					R.id.ll_registerfragmentactivity, ((RegisterFragmentActivity)getActivity()).getPreviousFragment(1));
			break;

		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.register_protocol, container, false);
		return view;
	}

}
