/*
 * Lets the user choose how to add a camera: the scan button opens CaptureActivity, while the
 * underlined DDNS/IP part of the footer text opens IPCamera_nonQR. Both choices and the left
 * title-bar button close this screen through finish(); any other clicked id returns before
 * reaching it.
 */
package com.welrolio.technaxx.view.subview;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseSimpleActivity;
import com.welrolio.technaxx.view.subview.add.IPCamera_nonQR;
import com.zxing.activity.CaptureActivity;

/**
 * 添加设备时 QR二维码Activity
 * 
 */
public class IPCameraAddActivity extends BaseSimpleActivity
		implements View.OnClickListener {

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title))
				.setText(R.string.add_camera_mycamera_add_ipc);

		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);

		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.imgbtn_scan).setOnClickListener(this);

		findViewById(R.id.tv_ip_ddns).setOnClickListener(this);

		final TextView textView = (TextView) findViewById(R.id.tv_ip_ddns);
		final String footretip = getResources()
				.getString(R.string.add_camera_setup_footer_tip);
		final SpannableString msp = new SpannableString(footretip);
		// Every translation of the footer tip must contain the literal "DDNS/IP"; otherwise
		// indexOf gives -1 and setSpan rejects the negative start. The 7 below is that text's
		// length, so only those characters are underlined.
		final int start = footretip.indexOf("DDNS/IP");
		msp.setSpan(new UnderlineSpan(), start, start + 7,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(msp);
	}

	@Override
	public void onClick(final View v) {
		Intent intent;
		switch (v.getId()) {
		// Only breaks, so a tap here reaches finish() below just as the other two cases do.
		case R.id.btn_navigate_left:
			break;

		case R.id.imgbtn_scan:// 扫码方式添加，扫码界面为CaptureActivity
			intent = new Intent(this, CaptureActivity.class);// 扫码界面
			this.startActivity(intent);
			break;

		case R.id.tv_ip_ddns:
			intent = new Intent(this, IPCamera_nonQR.class);// 非扫码方式添加
			this.startActivity(intent);
			break;

		default:
			return;
		}

		finish();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ipcameraaddactivity);
		initViews();
	}
}
