/*
 * Wraps an email EditText and an icon inflated from emailinput, and swaps the field's background
 * between pressed and normal drawables as focus changes. editText and icon are assigned only in
 * initView, and only the (Context, AttributeSet) constructor calls initView, so the focus logic
 * relies on the view being built through that constructor, as when it is inflated from XML.
 */
package com.welrolio.technaxx.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrolio.technaxx.R;

public class EmailInput extends RelativeLayout implements View.OnFocusChangeListener {

    final int textPadding = 40;

    public EditText editText = null;
    ImageView icon = null;

    public EmailInput(Context context) {
        super(context);

    }

    public EmailInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmailInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 40 dp at density 1.5 gives 60.5, which is cast down to 60.
        return (int) (dp * density + 0.5f);
    }

    void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.emailinput, this, true);
        editText = (EditText) findViewById(R.id.et_email);
        icon = (ImageView) findViewById(R.id.imgv_email);
        editText.setHintTextColor(0xFFFFFFFF);
        editText.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        if (hasFocus) {
            editText.setBackgroundResource(R.drawable.bg_input_login_press);
        } else {
            editText.setBackgroundResource(R.drawable.bg_input_login);
        }
        icon.setImageResource(R.drawable.icon_email);
        // Set after the background swap, because a new background can bring its own padding; 40 dp
        // keeps the text clear of the icon.
        editText.setPadding(dpToPx(textPadding), 0, 0, 0);
    }
}
