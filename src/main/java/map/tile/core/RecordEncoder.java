/*
 * Writes one 13-slot record through an Encoder and returns the value that endObject gives back.
 */
package map.tile.core;

public final class RecordEncoder extends EncoderBase {
    public static int encode(Encoder enc, byte selector, int seed, int modeId, byte typeId, int value4,
                             int value5, int value6, int value7, long timestamp, int value9, int value10,
                             int value11, int value12) {
        // Slots are filled by size, not by slot number or parameter order: the long first, then
        // the ints from slot 12 down, then the two bytes, with typeId in slot 3 and the selector
        // in slot 0.
        enc.startObject(13);
        enc.addLong(8, timestamp);
        enc.addInt(12, value12);
        enc.addInt(11, value11);
        enc.addInt(10, value10);
        enc.addInt(9, value9);
        enc.addInt(7, value7);
        enc.addInt(6, value6);
        enc.addInt(5, value5);
        enc.addInt(4, value4);
        enc.addInt(2, modeId);
        enc.addInt(1, seed);
        enc.addByte(3, typeId);
        enc.addByte(0, selector);
        return enc.endObject();
    }

}
