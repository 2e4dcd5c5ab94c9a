/*
 * Splash screen that first shows a privacy dialog when the installed version code is newer than
 * the one stored under "lastversion" in the "welrolio" preferences. Accepting stores the new
 * version code and continues to initLayout, which is also where an already-accepted version goes
 * directly. initLayout asks for storage write permission and, once it is settled, waits one second
 * before opening MainActivity. MainActivity is opened whether or not the permission is granted.
 */
package com.welrolio.technaxx.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseActivity;
import com.welrolio.technaxx.log.AppInfo;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.PrivacyDialog;
import com.welrolio.technaxx.util.PermissionUtil;

public class LoadActivity extends BaseActivity {

	private void initLayout() {
		setContentView(R.layout.loadactivity);
		// Request code 2 here must match the code checked in onRequestPermissionsResult.
		final String[] requestPermissions = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE
		};
		// When this returns false, moving on depends on the result callback for code 2 below.
		if (PermissionUtil.checkOrRequestPermissions(this, requestPermissions, 2)) {
			startMainDelayed();
		}
	}
	
	private void startMainDelayed() {
		Handler handler = new Handler();
		// After 1000 ms MainActivity opens and this activity finishes, so back from the main
		// screen does not return here.
		handler.postDelayed(new Runnable() {
			@Override
		    public void run() {
				Intent intent = new Intent(LoadActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}
	
	private void saveVersion() {
		SharedPreferences pref = getSharedPreferences("welrolio",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		// Storing the current code hides the privacy dialog until a higher version code is
		// installed.
		edit.putInt("lastversion", AppInfo.getVersionCode(this));
		edit.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[] widthHeight = AppInfo.getScreenMetrics(this);
		// Screen size is kept in shared AppState for other screens to read.
		AppState.screenWidth = widthHeight[0];
		AppState.screenHeight = widthHeight[1];

		SharedPreferences sp = getSharedPreferences("welrolio",
				Context.MODE_PRIVATE);
		// Default 0 means a fresh install, with nothing stored, shows the dialog whenever the
		// version code is above 0, e.g. 5 > 0.
		int lastVersion = sp.getInt("lastversion", 0);

		int newVersion = AppInfo.getVersionCode(this);
		if (newVersion > lastVersion) {
			setContentView(R.layout.privacy_policy);
			final PrivacyDialog dialog = new PrivacyDialog(this);
			// Not cancelable, so only the button or the key listener below can leave the dialog.
			dialog.setCancelable(false);
			TextView loginButton = (TextView) dialog
					.findViewById(R.id.privacy_btn);
			loginButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The version is saved only on acceptance, so leaving with back shows the
					// dialog again on the next launch.
					saveVersion();
					initLayout();
				}
			});
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getAction() == KeyEvent.ACTION_DOWN) {
						finish();
					}
					// Returning false leaves the key to the dialog's own handling; finish runs on
					// the key-down event only.
					return false;
				}
			});
			dialog.show();
		} else {
			initLayout();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
										   int[] grantResults) {
		if (requestCode == 2) {
			// A denial, or a result array that is not exactly one entry, only produces a toast;
			// the main screen still opens.
			if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				ToastUtil.showToastText(LoadActivity.this, "Permissions were not granted.");
			}
			startMainDelayed();
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed, so back cannot leave the splash screen.
		return true;
	}
}
