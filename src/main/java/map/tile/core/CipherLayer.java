/*
 * A chain link whose own step encrypts the bytes with AesCipher after any wrapped inner link has
 * run.
 */
package map.tile.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CipherLayer extends CipherChain {
    public CipherLayer() {
    }

    @Override
    public final byte[] process(byte[] bArr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return AesCipher.encrypt(bArr);
    }

    /**
     * The wrapped link's output becomes the input that gets encrypted.
     */
    public CipherLayer(CipherChain cipherChain) {
        super(cipherChain);
    }
}
