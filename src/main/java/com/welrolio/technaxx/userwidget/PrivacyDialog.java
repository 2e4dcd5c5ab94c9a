/*
 * Shows the privacydialog layout in a dialog. Only the one-argument constructor inflates it, using
 * the wifi_dialog style; with the themed constructor, the caller must call inflateView.
 */
package com.welrolio.technaxx.userwidget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.welrolio.technaxx.R;

public class PrivacyDialog extends Dialog {

    private View contentView;
    private Context context;

    public PrivacyDialog(Context context) {
        this(context, R.style.wifi_dialog);
        inflateView();
    }

    public PrivacyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void inflateView() {
        contentView = View.inflate(this.context, R.layout.privacydialog, null);
        this.setContentView(contentView);
    }
}
