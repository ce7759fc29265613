/*
 * Wraps one offset in slot 0 of a one-slot table (write) and emits an int vector (writeArray),
 * returning whatever endTable or endVector yields.
 */
package map.tile.core;

/**
 * 写入只含一个偏移字段的表，以及int数组。*/
public final class ArrayTableWriter extends EncoderBase {

    public static int write(Encoder encoder,int index) {
        encoder.startTable(1);
        encoder.putOffset(0, index);
        return encoder.endTable();
    }

    public static int writeArray(Encoder encoder, int[] data) {
        encoder.startVector(4, data.length, 4);
        // Elements are added from the last index down to index 0; an empty array adds none before
        // endVector.
        for (int i = data.length - 1; i >= 0; i--) {
            encoder.addInt(data[i]);
        }
        return encoder.endVector();
    }
}
