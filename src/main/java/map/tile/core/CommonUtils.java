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
        return AesDecryptor.IV;
    }

    public static String getText(String text) {
        return text;
    }
}
