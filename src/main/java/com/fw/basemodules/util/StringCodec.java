/*
 * Base64-encodes outgoing bytes; decode returns its input unchanged and ignores the charset.
 */
package com.fw.basemodules.util;

import android.util.Base64;

public class StringCodec {
    /**
     * Base64 without line breaks, as the request header's protocol carries it.
     */
    public static String encode(byte[] bytes) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Gives its argument back: the strings the code hides stay as written.
     */
    public static String decode(String text, String charset) {
        return text;
    }
}
