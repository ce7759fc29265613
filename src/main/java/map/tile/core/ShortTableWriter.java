/*
 * Maps value1, value2 and value3 to slots 1 to 3 and the short value to slot 4.
 */
package map.tile.core;

/**
 * 按字段槽位写入一张表，槽位0固定写入类型值2。*/
public final class ShortTableWriter extends EncoderBase {

    public static int write(Encoder encoder,int value1,int value2 ,int value3,short value) {
        encoder.startTable(5);
        encoder.putInt(3, value3);
        encoder.putInt(2, value2);
        encoder.putInt(1,value1);
        encoder.putShort(4, value);
        encoder.putByte(0, (byte)2);
        return encoder.endTable();
    }
}
