/*
 * Grades a password as it is typed. The view wraps a PasswordInputVisible, exposes its EditText,
 * and on every text change shows either a notice (for fewer than six characters) or a strength
 * icon and label. The grade comes from three tiers of regular expressions over digits, ASCII
 * letters and a fixed symbol set, checked from strongest to weakest. setPasswordInfo changes the
 * notice text shown for short input.
 */
package com.welrolio.technaxx.userwidget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrolio.technaxx.R;

public class PasswordStrengthView extends RelativeLayout {

    private PasswordInputVisible inputView;

    public EditText editText;

    private TextView noticeText;

    private RelativeLayout strengthLayout;
    private ImageView strengthIcon;
    private TextView strengthText;

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {


            // Reads the field directly instead of s; both hold the same new text at this point.
            String editText_black = editText.getText().toString();

            // Six characters of any kind pass this check; shorter input hides the grade and shows
            // the notice instead.
            if (editText_black.length() >= 6) {
                // Each (?![^X]+$) lookahead requires at least one character of class X, so "good"
                // needs a digit, a letter and a listed symbol, as in abc12!.
                if (editText_black
                        .matches("(?![^0-9]+$)(?![^a-zA-Z]+$)(?![^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
                    noticeText.setVisibility(View.INVISIBLE);
                    strengthLayout.setVisibility(View.VISIBLE);
                    strengthIcon
                            .setBackgroundResource(R.drawable.pwd_strength_good);
                    strengthText
                            .setText(getResources()
                                    .getString(
                                            R.string.register_password_strength_good));
                } else if (editText_black
                        .matches("(?![^0-9]+$)(?![^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || editText_black
                        .matches("(?![^0-9]+$)(?=[^a-zA-Z]+$)(?![^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || editText_black
                        .matches("(?=[^0-9]+$)(?![^a-zA-Z]+$)(?![^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
                    // Reached when exactly two classes are present and the third is absent, which
                    // (?=[^X]+$) checks: abc123 has digits and letters but no listed symbol.
                    noticeText.setVisibility(View.INVISIBLE);
                    strengthLayout.setVisibility(View.VISIBLE);
                    strengthIcon
                            .setBackgroundResource(R.drawable.pwd_strength_fair);
                    strengthText
                            .setText(getResources()
                                    .getString(
                                            R.string.register_password_strength_fair));
                } else if (editText_black
                        .matches("(?=[0-9]+$)(?=[^a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || editText_black
                        .matches("(?=[^0-9]+$)(?=[a-zA-Z]+$)(?=[^~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")
                        || editText_black
                        .matches("(?=[^0-9]+$)(?=[^a-zA-Z]+$)(?=[~!@#%^*()_+{}:\"|<>?`\\-;'\\\\,./]+$).+")) {
                    // "Weak" means the whole text comes from one class, such as 123456. Text that
                    // mixes in other characters, as in abcdef$, can match no tier at all, and then
                    // the previous grade stays on screen.
                    noticeText.setVisibility(View.INVISIBLE);
                    strengthLayout.setVisibility(View.VISIBLE);
                    strengthIcon
                            .setBackgroundResource(R.drawable.pwd_strength_weak);
                    strengthText
                            .setText(getResources()
                                    .getString(
                                            R.string.register_password_strength_weak));
                }

            } else {
                noticeText.setVisibility(View.VISIBLE);
                strengthLayout.setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    public PasswordStrengthView(Context context) {
        super(context);
        initView(context);
    }

    public PasswordStrengthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordStrengthView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void onInitDone() {

    }

    private void initView(Context context) {

        LayoutInflater.from(context).inflate(R.layout.password_strength_edittext,
                this, true);

        inputView = (PasswordInputVisible) findViewById(R.id.et_ipc_pwd_str);
        // Shares the inner field, so callers reading or setting text here act on the same EditText
        // that the watcher grades.
        editText = inputView.editText;
        noticeText = (TextView) findViewById(R.id.tv_pwd_notice);
        strengthLayout = (RelativeLayout) findViewById(R.id.rl_pwd_strength);
        strengthIcon = (ImageView) findViewById(R.id.iv_pwd_strength);
        strengthText = (TextView) findViewById(R.id.tv_pwd_strength);

        onInitDone();

        // Added last, after all view fields are found, because the watcher uses them on the first
        // change.
        editText.addTextChangedListener(textWatcher);

    }

    public void setPasswordInfo(int resId) {
        // Changes only the notice shown for input shorter than six characters.
        noticeText.setText(resId);
    }
}
