/*
 * Returns a TextView's current text as a string with surrounding whitespace trimmed.
 */
package com.nordaza.utils;

import android.widget.TextView;

public class StringUtil {

    public static String tvTostr(TextView textView) {
        return textView.getText().toString().trim();
    }
}
