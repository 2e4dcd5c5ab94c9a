package com.welrolio.technaxx.userwidget.pickview;

import java.util.Locale;

/**
 * The items min..max of a WheelView, each shown as format(value * step): (0, 24, 1) gives
 * "0".."24", and (0, 1, 30, "%02d") gives "00" and "30". The item index is value - min.
 */
public class NumericWheelAdapter {

    private final int min;
    private final int max;
    private final int step;
    private final String format;

    public NumericWheelAdapter(int min, int max, int step) {
        this(min, max, step, null);
    }

    public NumericWheelAdapter(int min, int max, int step, String format) {
        this.min = min;
        this.max = max;
        this.step = step;
        this.format = format;
    }

    int getItemsCount() {
        return Math.max(0, max - min + 1);
    }

    String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        int value = (min + index) * step;
        return format != null ? String.format(Locale.US, format, value) : Integer.toString(value);
    }

    /** The longest item text, used to size the wheel. */
    String getLongestItem() {
        String longest = "";
        for (int i = 0; i < getItemsCount(); i++) {
            String item = getItem(i);
            if (item.length() > longest.length()) {
                longest = item;
            }
        }
        return longest;
    }
}
