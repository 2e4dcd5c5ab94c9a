/*
 * Lists cameras found by a search from a plain array, one row each with name, UID and IP:port;
 * setCameras swaps the array, and the list shows it after the next data change notification.
 */
package com.welrolio.technaxx.extend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.camera.DeviceConfig;

public class CameraSearchAdapter extends BaseAdapter 
{
	private Context context = null;
	private DeviceConfig[] cameras = null;
	public CameraSearchAdapter(Context context, DeviceConfig[] cameras) 
	{
		this.context = context;
		this.cameras = cameras;
	}
	
	public void setCameras(DeviceConfig[] cameras){
		this.cameras = cameras;
	}

	@Override
	public int getCount()
	{
		if (this.cameras != null)
			return this.cameras.length;
		else
			return 0;
	}

	@Override
	public Object getItem(int position) 
	{
		if (this.cameras != null)
		{
			DeviceConfig camera = this.cameras[position];
			return camera;
		}
		else
			return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	/**
	 * Shared fields, rebound to the current row on every getView call.
	 */
	private TextView nameText;
	private TextView uidText;
	private TextView ipText;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		DeviceConfig camera = this.cameras[position];
		
		/* 加载布局 */
		if (convertView == null)
		{
			convertView = LayoutInflater.from(this.context).inflate(R.layout.ada_camerasearch, null);
        }
		nameText = (TextView) convertView.findViewById(R.id.tv_name);
		uidText = (TextView) convertView.findViewById(R.id.tv_uid);		
		ipText = (TextView) convertView.findViewById(R.id.tv_ipwithport);
		
		/* 显示内容 */
		if (camera != null)
		{
			convertView.setTag(camera);
			
			nameText.setText(camera.getDeviceName());
			
			// An empty UID or IP hides its line; the IP line is written as the IP, a colon and the
			// HTTP port.
			if (TextUtils.isEmpty(camera.getUid()))
			{
				uidText.setVisibility(View.GONE);				
			}
			else
			{
				uidText.setVisibility(View.VISIBLE);
				uidText.setText(camera.getUid());
			}
			
			if (TextUtils.isEmpty(camera.getIp()))
			{
				ipText.setVisibility(View.GONE);				
			}
			else
			{
				ipText.setVisibility(View.VISIBLE);
				ipText.setText(camera.getIp() + ":" + camera.getHttpPort());
			}
		}
		
		return convertView;
	}
}
