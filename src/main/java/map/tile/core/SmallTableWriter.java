/*
 * Puts id in slot 1, code in slot 2 and the short type in slot 3.
 */
package map.tile.core;

/**
 * 按字段槽位写入一张表，槽位0固定写入类型值1。*/
public final class SmallTableWriter extends EncoderBase {

    public static int write(Encoder encoder,int id, int code,short type) {
        encoder.startTable(4);
        encoder.putInt(2, code);
        encoder.putInt(1,id);
        encoder.putShort(3,type);
        encoder.putByte(0,(byte)1);
        return encoder.endTable();
    }
}
