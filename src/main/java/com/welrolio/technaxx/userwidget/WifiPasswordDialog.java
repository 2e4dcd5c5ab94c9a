/*
 * A dialog fixed at 280 by 210 dp that shows the scanned network's SSID over an empty masked
 * field. Cancel only dismisses it. OK checks the field only while it is visible, then writes the
 * password and the pending flag into the fragment before it queues message 1081, so the handler
 * reads the new values, and dismisses last.
 */
package com.welrolio.technaxx.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrolio.technaxx.R;
import com.welrolio.technaxx.log.ToastUtil;
import com.welrolio.technaxx.util.DisplayUtil;
import com.welrolio.technaxx.view.subview.camerasetting.WifiSettingFragment;

/**
 * Asks for the password of the network picked in WifiSettingFragment. Add hands the password to
 * the fragment, marks the connect as pending and sends 1081, whose handler checks the camera
 * login and then sends the Wi-Fi setting. An open network hides the field after show(), and its
 * password is empty.
 */
public class WifiPasswordDialog extends Dialog {

    /**
     * Kept for the dp-to-px conversion of the window size and for the warning toast.
     */
    private Context context;
    /**
     * May be null; OK then still stores the password and dismisses, but sends no message.
     */
    private Handler handler;
    /**
     * Written to on OK: its password and connectPending fields are what the 1081 handler acts on.
     */
    private WifiSettingFragment fragment;
    private ScanResult scanResult;

    public WifiPasswordDialog(Context context, Handler handler, WifiSettingFragment fragment, int theme,
                              ScanResult scanResult) {
        super(context, theme);
        this.context = context;
        this.handler = handler;
        this.fragment = fragment;
        this.scanResult = scanResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_dialog);
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.animFade);
            WindowManager.LayoutParams params = window.getAttributes();
            // Both sizes are in dp, converted to px for this display, so the dialog keeps its
            // proportions across screen densities.
            params.width = DisplayUtil.dipToPx(context, 280);
            params.height = DisplayUtil.dipToPx(context, 210);
            window.setAttributes(params);
        }

        ((TextView) findViewById(R.id.tv_wifi_dialog)).setText(scanResult.SSID);
        final EditText passwordEdit = (EditText) findViewById(R.id.et_wifi_dialog);
        // The field starts empty each time the dialog is created.
        passwordEdit.setText("");
        // The password variation masks the typed characters.
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        findViewById(R.id.bn_wifi_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button addButton = (Button) findViewById(R.id.bn_wifi_add);
        addButton.setText(R.string.s_ok);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = "";
                // Visibility decides the rule: a hidden field (open network) yields an empty
                // password with no check, while a visible empty field shows a toast and keeps the
                // dialog open.
                if (passwordEdit.getVisibility() == View.VISIBLE) {
                    password = passwordEdit.getText().toString();
                    if (password.length() == 0) {
                        ToastUtil.showWarningToastResId(context, R.string.wifi_pwd_format_err);
                        return;
                    }
                }
                // Both fields are set before the message is queued, so whatever runs on 1081 sees
                // this password and the pending flag.
                fragment.password = password;
                fragment.connectPending = true;
                if (handler != null) {
                    handler.sendEmptyMessage(1081);
                }
                dismiss();
            }
        });
    }
}
