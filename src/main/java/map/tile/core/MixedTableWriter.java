/*
 * Writes nine-slot tables through two overloads. Both put sort in slot 8. The short form fills
 * only slots 2 to 4 with size, width and height. The long form fills every slot, from label in
 * slot 0 through code in slot 7.
 */
package map.tile.core;

/**
 * 按字段槽位写入一张含9个槽位的表。*/
public final class MixedTableWriter extends EncoderBase {

    public static int write(Encoder encoder,int size,
                            int width, int height, int sort) {
        encoder.startTable(9);
        encoder.putInt(4, height);
        encoder.putInt(3, width);
        encoder.putInt(2, size);
        encoder.putInt(8, sort);
        return encoder.endTable();
    }

    public static int write(Encoder encoder,int label, int id,int tid ,int time,
                            int timeEnd, int angel,int thick, int code, int sort) {
        encoder.startTable(9);
        encoder.putInt(8, sort);
        encoder.putInt(7, code);
        encoder.putInt(6, thick);
        encoder.putInt(5, angel);
        encoder.putInt(4, timeEnd);
        encoder.putInt(3, time);
        encoder.putInt(2, tid);
        encoder.putInt(1, id);
        encoder.putInt(0, label);
        return encoder.endTable();
    }
}
