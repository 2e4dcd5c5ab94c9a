package com.welrolio.technaxx;

/**
 * Styleable arrays of the app's custom views, taken from R.
 */
public class AppStyleables {

    public static class FlipSettingStyleable {
        /** One string attribute at index 0: the title of a FilpSettingView. */
        public static final int[] flip_setting_view = R.styleable.flip_setting_view;
    }
}
