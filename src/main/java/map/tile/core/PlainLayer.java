/*
 * A chain link whose own step passes the bytes through Codec.plainBytes after any wrapped link has
 * run.
 */
package map.tile.core;

public final class PlainLayer extends CipherChain {
    public PlainLayer() {
    }

    @Override
    public final byte[] process(byte[] bArr) {
        return Codec.plainBytes(bArr);
    }

    public PlainLayer(CipherChain cipherChain) {
        super(cipherChain);
    }
}
