/*
 * Both methods give back their input: encrypt returns the same array it received, and
 * decryptToString reads the bytes as UTF-8 text.
 */
package map.tile.core;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in, not a cipher: the engine's AES key is a hidden string, left encoded because no
 * decoder is written for the engine's hidden strings, so encrypt and decryptToString hand back
 * the data as given. CipherLayer and WrapLayer therefore pass data through unchanged.
 */
public final class AesCipher {

    public static byte[] encrypt(byte[] data) {
        return data;
    }

    public static String decryptToString(byte[] data) {
        // A null array gives an empty string instead of an exception.
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }
}
