/*
 * Decrypts by passing the bytes to a CipherImpl kept in a public field, while the wrapped
 * BaseCipher goes only to the superclass constructor.
 */
package map.tile.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class CipherWrapper extends BaseCipher {
    public Cipher2 cipher = new CipherImpl();

    public CipherWrapper(BaseCipher baseCipher) {
        super(baseCipher);
    }

    @Override
    public final byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The result is whatever the current cipher field returns, so replacing that field changes
        // decryption for later calls.
        return this.cipher.apply(data);
    }
}
