/*
 * Shows a password field with a tappable eye area that switches between masked and plain text. The
 * text's right padding follows the width of the eye area: it starts at 100 pixels and is
 * remeasured on each tap. onLayout reapplies both paddings so the text stays clear of the eye.
 * passwordHidden tracks the current mode and decides what the next tap switches to.
 */
package com.welrolio.technaxx.userwidget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welrolio.technaxx.R;

/**
 * Password field with an eye toggle that switches between masked and plain text. Only the
 * Every constructor inflates and binds the views.
 */
public class PasswordInputVisible extends FrameLayout implements OnClickListener {

    public EditText editText = null;
    private ImageView eyeIcon = null;
    /**
     * Raw pixels reserved for the eye area until its real width is measured in onClick.
     */
    private int rightPadding = 100;
    private int leftPadding = 24;

    LinearLayout eyeContainer;

    /**
     * Starts true, so the first tap switches to plain text.
     */
    boolean passwordHidden = true;

    public PasswordInputVisible(Context context) {
        super(context);
        initView(context);
    }

    public PasswordInputVisible(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordInputVisible(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.passwordinput_visible,
                this, true);

        editText = (EditText) findViewById(R.id.et);
        eyeIcon = (ImageView) findViewById(R.id.imgv);
        eyeContainer = (LinearLayout) findViewById(R.id.ll_imgv);

        eyeContainer.setOnClickListener(this);
        editText.setPadding(leftPadding, 0, rightPadding, 0);
        editText.setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.ll_imgv) {
            // Measured at tap time because the width is only known after layout; an eye area 60
            // pixels wide gives 65.
            rightPadding = eyeContainer.getWidth() + 5;
            if (passwordHidden) {
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                eyeIcon.setImageResource(R.drawable.icon_password_show);

                editText.setPadding(leftPadding, 0, rightPadding, 0);

                passwordHidden = false;
            } else {
                editText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Restores the default typeface, because switching to a password input type can
                // set a monospace one.
                editText.setTypeface(Typeface.DEFAULT);
                eyeIcon.setImageResource(R.drawable.icon_password_hidden);

                editText.setPadding(leftPadding, 0, rightPadding, 0);

                passwordHidden = true;
            }
            // Changing the input type can move the cursor, so it is put back after the last
            // character.
            editText.setSelection(editText.getText().length());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplied after every layout pass so the text never runs under the eye area.
        editText.setPadding(leftPadding, 0, rightPadding, 0);
    }
}
