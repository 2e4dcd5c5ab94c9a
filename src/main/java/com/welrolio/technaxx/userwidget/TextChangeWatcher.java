package com.welrolio.technaxx.userwidget;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a feedback field to text the feedback mail can carry: characters outside the Basic
 * Multilingual Plane (emoji) and control characters are dropped, line breaks too in a one-line
 * field. The cursor stays where the kept text ends.
 */
public class TextChangeWatcher implements TextWatcher {

    private final EditText field;
    private boolean editing = false;

    public TextChangeWatcher(EditText field) {
        this.field = field;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // the replace below calls this watcher again
        if (editing) {
            return;
        }
        boolean multiLine = (field.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0;
        int cursor = field.getSelectionEnd();
        StringBuilder kept = new StringBuilder(s.length());
        int keptBeforeCursor = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = !Character.isSurrogate(c)
                    && (!Character.isISOControl(c) || (multiLine && c == '\n'));
            if (ok) {
                kept.append(c);
                if (i < cursor) {
                    keptBeforeCursor++;
                }
            }
        }
        if (kept.length() == s.length()) {
            return;
        }
        editing = true;
        s.replace(0, s.length(), kept);
        editing = false;
        field.setSelection(Math.min(keptBeforeCursor, s.length()));
    }
}
