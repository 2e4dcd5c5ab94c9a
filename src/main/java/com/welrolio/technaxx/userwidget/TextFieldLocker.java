package com.welrolio.technaxx.userwidget;

import android.os.Build;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Keeps text from being copied out of or pasted into one field: no long-press menu, no selection
 * action bar and, from API 23, no paste bubble on the cursor handle. Typing is unaffected.
 */
public class TextFieldLocker {

    private final EditText field;

    public TextFieldLocker(EditText field) {
        this.field = field;
    }

    public void lock() {
        ActionMode.Callback refuse = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // false cancels the action mode, so no cut, copy, paste or select-all appears
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        };
        field.setLongClickable(false);
        field.setCustomSelectionActionModeCallback(refuse);
        if (Build.VERSION.SDK_INT >= 23) {
            field.setCustomInsertionActionModeCallback(refuse);
        }
    }
}
