/*
 * Hides strings by XOR with a one-byte key followed by Base64, and checks a few fixed paths for an
 * su binary.
 */
package com.fw.basemodules.util;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;

public class SecurityUtils {
    private static final byte KEY = 0x5A;
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};

    /**
     * XORs the UTF-8 bytes with the key and gives them as Base64 text.
     */
    public static String encrypt(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // XOR with the same key undoes itself, so reading a value back means Base64-decoding
            // it and running this same loop.
            bytes[i] ^= KEY;
        }
        return StringCodec.encode(bytes);
    }

    /**
     * True on a rooted device: an su binary is present.
     */
    public static boolean isHacked(Context context) {
        for (String path : SU_PATHS) {
            // The first path that exists ends the search.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
