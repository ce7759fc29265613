/*
 * Delegates to Codec.decodeBytes, which returns the same array, so apply hands back its input
 * unchanged.
 */
package map.tile.core;

/**
 * Not a decryptor: hands back the bytes as given, like Codec.decodeBytes, since no decoder is
 * written for the engine's hidden strings.
 */
public final class CipherImpl implements Cipher2 {

    @Override
    public final byte[] apply(byte[] data) {
        return Codec.decodeBytes(data);
    }
}
