/*
 * Writes an eight-slot table of ints in which each parameter lands in the slot of its position:
 * label in 0, id in 1, code in 2, size in 3, width in 4, height in 5, rotation in 6, and position
 * in 7.
 */
package map.tile.core;

/**
 * 按字段槽位写入一张含8个int字段的表。*/
public final class IntTableWriter extends EncoderBase {

    public static int write(Encoder encoder,int label, int id,int code ,int size,
                            int width, int height, int rotation, int position) {
        encoder.startTable(8);
        encoder.putInt(7, position);
        encoder.putInt(6, rotation);
        encoder.putInt(5, height);
        encoder.putInt(4, width);
        encoder.putInt(3, size);
        encoder.putInt(2, code);
        encoder.putInt(1, id);
        encoder.putInt(0, label);
        return encoder.endTable();
    }
}
