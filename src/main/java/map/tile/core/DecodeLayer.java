/*
 * A ByteFilter whose decode step delegates to Codec.decodeBytes.
 */
package map.tile.core;

public final class DecodeLayer extends ByteFilter {
    @Override
    public final byte[] decode(byte[] bArr) {
        return Codec.decodeBytes(bArr);
    }
}
