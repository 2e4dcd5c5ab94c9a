/*
 * Shows one row per Wi-Fi ScanResult, with its SSID, a lock icon when the capabilities mention WPA
 * or WEP, and a signal icon picked from WifiUtils.getSignalLevel. Inflated rows are reused through
 * convertView, and each returned row carries its ScanResult as its tag so click code can read it
 * back.
 */
package com.welrolio.technaxx.extend;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.wifi.WifiUtils;

import java.util.List;

public class WifiListAdapter extends BaseAdapter {
	private Context context = null;
	private List<ScanResult> scanResults = null;
	
	/**
	 * Reassigned on every getView, so these hold the views of the last row bound.
	 */
	private TextView nameText = null;
	private ImageView lockIcon = null;
	private ImageView signalIcon = null;

	public WifiListAdapter(Context context, List<ScanResult> scanResults) {
		super();
		this.context = context;
		this.scanResults = scanResults;
	}

	@Override
	public int getCount() {
		if (scanResults != null) 
			return scanResults.size(); 
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (scanResults != null)
			return (ScanResult)scanResults.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ScanResult sr = scanResults.get(position);
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.ada_wifi, null);
		nameText = (TextView)convertView.findViewById(R.id.tv_wifiname);
		lockIcon = (ImageView)convertView.findViewById(R.id.imgv_pwd);
		signalIcon = (ImageView)convertView.findViewById(R.id.imgv_strong);
		if (sr != null) {
			nameText.setText(sr.SSID);
			// Substring test. For example, "[WPA2-PSK-CCMP][ESS]" contains "WPA" and shows the
			// lock, while "[ESS]" hides it.
			if (sr.capabilities.contains("WPA") || sr.capabilities.contains("WEP"))
				lockIcon.setVisibility(View.VISIBLE);
			else
				lockIcon.setVisibility(View.GONE);
			
			// Levels 0 through 3 map to wifi_strong4 down to wifi_strong1. Any other returned
			// level falls to wifi_strong5.
			switch (WifiUtils.getSignalLevel(sr.level)) {
			case 0:
				signalIcon.setBackgroundResource(R.drawable.wifi_strong4);
				break;
			case 1:
				signalIcon.setBackgroundResource(R.drawable.wifi_strong3);
				break;
			case 2:
				signalIcon.setBackgroundResource(R.drawable.wifi_strong2);
				break;
			case 3: 
				signalIcon.setBackgroundResource(R.drawable.wifi_strong1);
				break;
			default:
				signalIcon.setBackgroundResource(R.drawable.wifi_strong5);
				break;
			}
		}
		
		// The tag is set even when the entry is null, so a row's tag may be null.
		convertView.setTag(sr);
		return convertView;
	}
}
