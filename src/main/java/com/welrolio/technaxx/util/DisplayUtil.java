package com.welrolio.technaxx.util;

import android.content.Context;

public class DisplayUtil {

    /**
     * Converts dp to pixels, rounded to the nearest pixel: 5 dp at density 2 is 10 px, 10 dp at
     * density 1.5 is 15 px.
     */
    public static int dipToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
