/*
 * Rotates characters, applying the same shift within the lowercase, uppercase and digit ranges.
 */
package com.fw.basemodules.util;

public class CipherUtils {
    /**
     * Shifts letters and digits forward by shift places within their own range; other characters
     * stay.
     */
    public static String scramble(String text, int shift) {
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                // For example, with shift 3, 'y' becomes 'b', 'Y' becomes 'B' and '8' becomes '1',
                // because each range wraps by its own modulo.
                c = (char) ('a' + (c - 'a' + shift) % 26);
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ('A' + (c - 'A' + shift) % 26);
            } else if (c >= '0' && c <= '9') {
                c = (char) ('0' + (c - '0' + shift) % 10);
            }
            out.append(c);
        }
        return out.toString();
    }
}
