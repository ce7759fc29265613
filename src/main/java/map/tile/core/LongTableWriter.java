/*
 * Writes a ten-slot table: id and tid as longs in slots 0 and 1, timestamp through satellites as
 * ints in slots 2 to 6, source0 as a short in slot 7, and source as a byte in slot 8. Slot 9 is
 * never written.
 */
package map.tile.core;

/**
 * 按字段槽位写入一张含long、int、short、byte字段的表。*/
public final class LongTableWriter extends EncoderBase {

    public static int write(Encoder encoder,  long id,long tid,int timestamp, int speed,
                            int bearing, int altitude, int satellites, short source0, byte source) {
        encoder.startTable(10);
        encoder.putLong(1,tid);
        encoder.putLong(0,id);
        encoder.putInt(6, satellites);
        encoder.putInt(5, altitude);
        encoder.putInt(4, bearing);
        encoder.putInt(3, speed);
        encoder.putInt(2,timestamp);
        encoder.putShort(7,source0);
        encoder.putByte(8,source);
        return encoder.endTable();
    }
}
