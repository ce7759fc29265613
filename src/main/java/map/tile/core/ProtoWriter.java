/*
 * Writes byte arrays and a two-field object through an Encoder, returning the offsets its end
 * calls give.
 */
package map.tile.core;

public final class ProtoWriter extends EncoderBase {

    public static int writeBytes(Encoder sEncoder, byte[] bytes) {
        int size = bytes.length;
        sEncoder.startVector(1, size, 1);
        // bytes are written back to front
        for (int index = size - 1; index >= 0; index--) {
            sEncoder.putByte(bytes[index]);
        }
        return sEncoder.endVector();
    }

    public static int writeByteField(Encoder sEncoder, byte b, int regionId) {
        // Two field slots: slot 1 holds regionId and slot 0 the byte, added in that order.
        sEncoder.startObject(2);
        sEncoder.addIntField(1, regionId);
        sEncoder.addByteField(0, b);
        return sEncoder.endObject();
    }

}
