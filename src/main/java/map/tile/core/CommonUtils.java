/*
 * Small text and byte helpers. getText and decode return their argument unchanged, getIvBytes
 * hands out the shared initial-vector array, and the hex methods turn bytes into lowercase hex.
 */
package map.tile.core;

/**
 * Not a decoder: getText hands back the text as given. Its callers (GpsLocation's navigation
 * lookup) name hidden strings, so their reflective calls find nothing and they fall back quietly.
 */
public final class CommonUtils {

    /**
     * The AES/CBC initial vector of the engine, AesDecryptor.IV.
     */
    public static byte[] getIvBytes() {
        // Returns the same array reference, so writing into the result changes it for every other
        // user.
        return AesDecryptor.IV;
    }

    public static String getText(String text) {
        return text;
    }

    /**
     * Not a decoder either: hands back the text as given, since no decoder is written for the
     * engine's hidden strings. HashUtil asks it for the
     * digest name, so its digests fail and are reported.
     */
    public static String decode(String text) {
        return text;
    }

    public static String toHex(byte[] data) {
        if (data == null) {
            // Null in gives null out, and an empty array gives an empty string.
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            // Masking with 0xff stops negative bytes from sign-extending: byte -1 becomes 255 and
            // prints "ff", so each byte yields exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data) {
        return toHex(data);
    }

    public static byte[] toUtf8Bytes(String text) {
        return Codec.stringToBytes(text);
    }
}
