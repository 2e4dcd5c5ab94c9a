/*
 * Wraps a password EditText and an icon inflated from passwordinput, and swaps the field's
 * background between pressed and normal drawables when focus changes. Only the (Context,
 * AttributeSet) constructor calls initView, so editText and icon are assigned only when the view
 * is built that way, as when it is inflated from XML.
 */
package com.welrolio.technaxx.userwidget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welrolio.technaxx.R;

public class PassWordInput extends FrameLayout implements View.OnFocusChangeListener {

    public EditText editText = null;
    ImageView icon = null;


    final int textPadding = 40;

    public PassWordInput(Context context) {
        super(context);
    }

    public PassWordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PassWordInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.passwordinput, this, true);

        editText = (EditText) findViewById(R.id.et);
        icon = (ImageView) findViewById(R.id.imgv);

        // Keeps the field in the default typeface, because a password input type can switch it to
        // monospace.
        editText.setTypeface(Typeface.DEFAULT);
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
        icon.setImageResource(R.drawable.icon_password);
        // Reapplied after the background swap, which may bring its own padding; 40 dp gives 80 px
        // at density 2.0 (80.5 cast down).
        editText.setPadding(dpToPx(textPadding), 0, 0, 0);
    }
}
