package com.welrolio.technaxx.encryption;

import android.text.TextUtils;

public class CredentialHelper {

    private static final String DEFAULT_NAME = "IPCamera";

    /**
     * The default display name of a camera that reports no product info: its product name, cut
     * down to what the rename dialog accepts (space, digits, ASCII letters, '+', '_', '-' and CJK
     * ideographs, at most 20 characters). An empty or unusable product name gives "IPCamera".
     */
    public static String deviceNameFor(String productName) {
        if (TextUtils.isEmpty(productName)) {
            return DEFAULT_NAME;
        }
        String name = productName.replaceAll("[^ 0-9a-zA-Z+_\\-\u4e00-\u9fa5]", "").trim();
        if (name.length() > 20) {
            name = name.substring(0, 20).trim();
        }
        return name.length() == 0 ? DEFAULT_NAME : name;
    }
}
