/*
 * Gives an EditText a fixed input look: each constructor sets a 12-pixel left padding, the hint
 * color and a selector background, and every layout pass sets the padding again.
 */
package com.welrolio.technaxx.userwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welrolio.technaxx.R;

public class ET_userInput extends EditText {

    final int defaultPadding = 12;

    public ET_userInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    public ET_userInput(Context context) {
        super(context);
        applyStyle();
    }

    public ET_userInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle();
    }

    private void applyStyle() {
        // This is raw pixels, not dp, so the inset looks smaller on denser screens; setting the
        // background afterwards may replace this padding with the drawable's own.
        setPadding(12, 0, 0, 0);
        setHintTextColor(getResources().getColor(R.color.text_hint_color));
        setBackgroundResource(R.drawable.a_sel_text_input);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setPadding(12, 0, 0, 0); // re-apply the left padding after every layout pass
    }
}
