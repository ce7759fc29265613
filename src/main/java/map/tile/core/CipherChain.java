/*
 * Composes byte transforms as a chain: each link may wrap an inner link, and apply runs the inner
 * link before this link's own process step, so the innermost link runs first.
 */
package map.tile.core;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class CipherChain {
    public CipherChain chain;

    public CipherChain() {
    }

    public CipherChain(CipherChain cipherChain) {
        this.chain = cipherChain;
    }

    /**
     * 责任链模式
     */
    public final byte[] apply(byte[] bArr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // For example, A wrapping B wrapping C runs C, then B, then A, each taking the previous
        // output; a null chain ends the recursion.
        if (this.chain != null) {
            bArr = this.chain.apply(bArr);
        }
        return process(bArr);
    }

    public abstract byte[] process(byte[] bArr) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
