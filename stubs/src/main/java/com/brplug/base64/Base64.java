// Stand-in for the maker's Base64 helper: Base64 of UTF-8 text.
package com.brplug.base64;

import java.nio.charset.StandardCharsets;

public class Base64 {
    public static String encode(String text) {
        return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String text) {
        return new String(java.util.Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
