/*
 * Decodes the data to a string, appends "||1", then encodes the result back to bytes.
 */
package map.tile.core;

public final class SignatureCodec extends CipherChain {

    public SignatureCodec(CipherChain me) {
        super(me);
    }

    @Override
    public final byte[] process(byte[] data) {
        String str = Codec.bytesToString(data);
        str = str + "||1";
        return Codec.stringToBytes(str);
    }
}
