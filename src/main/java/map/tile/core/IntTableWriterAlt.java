/*
 * Writes an eight-slot table of ints, mapping parameters in order to slots 0 to 7: area in 0,
 * bearing in 1, labelId in 2, priority in 3, value in 4, parentIndex in 5, start in 6, width in 7.
 */
package map.tile.core;

/**
 * 按字段槽位写入一张含8个int字段的表。*/
public final class IntTableWriterAlt extends EncoderBase {

    public static int write(Encoder encoder,int area, int bearing,int labelId ,int priority,
                            int value, int parentIndex, int start, int width) {
        encoder.startTable(8);
        encoder.putInt(7, width);
        encoder.putInt(6, start);
        encoder.putInt(5, parentIndex);
        encoder.putInt(4, value);
        encoder.putInt(3, priority);
        encoder.putInt(2, labelId);
        encoder.putInt(1, bearing);
        encoder.putInt(0, area);
        return encoder.endTable();
    }
}
