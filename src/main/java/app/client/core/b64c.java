/*
 * Converts text to and from Base64 of its UTF-8 bytes. encode emits one line with no line breaks,
 * and decode throws IllegalArgumentException on malformed input.
 */
package app.client.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** The trial protocol's encoding: Base64 of UTF-8 text. */
public class b64c {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        return new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
