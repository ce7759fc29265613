/*
 * A chain link that decrypts the inner link's output to a string with AesCipher, then turns that
 * string back into bytes with Codec.
 */
package map.tile.core;

public final class WrapLayer extends CipherChain {
    public WrapLayer(CipherChain cipherChain) {
        super(cipherChain);
    }

    @Override
    public final byte[] process(byte[] bArr) {
        String decryptToString = AesCipher.decryptToString(bArr);
        return Codec.stringToBytes(decryptToString);
    }
}
