/*
 * One stage of a decryption chain. Each subclass implements decrypt and may pass data on to next,
 * which is set through the constructor or by direct assignment.
 */
package map.tile.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * One stage of a decryption chain; it holds the stage after it.
 */
public abstract class BaseCipher {
    public BaseCipher next;

    public BaseCipher(BaseCipher next) {
        this.next = next;
    }

    /**
     * Declares the javax.crypto exceptions so subclasses can call cipher operations without
     * wrapping them; callers must handle them.
     */
    public abstract byte[] decrypt(byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
