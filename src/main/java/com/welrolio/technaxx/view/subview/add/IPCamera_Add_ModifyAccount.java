/*
 * Small form activity that shows the connection info from the "ipc_connect_info" extra and takes a
 * camera username and password. On connect it sends both in a message with code 1680, as a
 * two-element String array with the username first, to whichever handler AppState.uiHandler holds
 * at that moment, then closes. The back button only closes.
 */
package com.welrolio.technaxx.view.subview.add;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.technaxx.AppState;
import com.welrolio.technaxx.R;
import com.welrolio.technaxx.base.BaseSimpleActivity;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.userwidget.PasswordInputVisible;

/**
 * IPC Modify Account
 */
public class IPCamera_Add_ModifyAccount extends BaseSimpleActivity implements View.OnClickListener {

	private EditText infoField = null;

	private EditText userField = null;

	private PasswordInputVisible passwordField = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipcamera_add_modifyaccount);
		initViews();
		Intent i = getIntent();
		String info = i.getStringExtra("ipc_connect_info");
		// A missing extra gives null, which leaves the info field empty.
		infoField.setText(info);
	}

	private void initViews() {
		((TextView) findViewById(R.id.navigate_title)).setText(R.string.fs_username_password_title);
		infoField=(EditText)findViewById(R.id.et_info);//information
		userField=(EditText)findViewById(R.id.et_ipc_user);//username
		passwordField = (PasswordInputVisible) findViewById(R.id.et_ipc_pwd);//password
		findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
		findViewById(R.id.btn_navigate_left).setOnClickListener(this);
		findViewById(R.id.btn_conn).setOnClickListener(this);	
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_conn:			
			// Only the username is required; an empty password is sent as an empty string.
			String user_name = userField.getText().toString().trim();
			if(TextUtils.isEmpty(user_name)){
				ToastUtil.showWarningToastResId(this, R.string.s_input_camera_username);
				return;
			}
			String password   = passwordField.editText.getText().toString().trim();
			Message m = new Message();
			m.what = 1680;
			m.obj = new String[]{user_name,password};
			// With no handler registered the message is dropped, yet the page still closes through
			// the fall-through below.
			if(AppState.uiHandler != null)AppState.uiHandler.sendMessage(m);
			// falls through: the page closes after sending
		case R.id.btn_navigate_left:
			finish();
			break;
		default:
			break;
		}		
	}
}
