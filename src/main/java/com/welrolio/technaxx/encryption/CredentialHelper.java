package com.welrolio.technaxx.encryption;

import android.text.TextUtils;

public class CredentialHelper {

    private static final String DEFAULT_NAME = "IPCamera";

    /**
     * The default display name of a camera that reports no product info: its product name. An
     * empty product name gives "IPCamera".
     */
    public static String deviceNameFor(String productName) {
        if (TextUtils.isEmpty(productName)) {
            return DEFAULT_NAME;
        }
        return productName;
    }
}
