/*
 * Byte and text helpers. decodeBytes and plainBytes return the very array they receive, and the
 * other two convert between String and UTF-8 bytes.
 */
package map.tile.core;

import java.nio.charset.StandardCharsets;

/**
 * Not a decoder. decodeBytes and plainBytes hand back the bytes as given (the engine's hidden
 * strings are left encoded: no decoder is written for them), so the chain stages built on them
 * (DecodeLayer, PlainLayer) pass data through unchanged. The other two are plain UTF-8 conversions.
 */
public final class Codec {

    public static byte[] decodeBytes(byte[] data) {
        return data;
    }

    public static byte[] plainBytes(byte[] data) {
        return data;
    }

    public static byte[] stringToBytes(String text) {
        // Null text gives an empty array, and null bytes give an empty string, so neither
        // conversion throws on null.
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytesToString(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
