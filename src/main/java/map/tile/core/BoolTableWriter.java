/*
 * Writes a six-slot table: id as a long in slot 1, latitude as an offset in slot 3, and the shorts
 * longitude, unit and select in slots 2, 4 and 5.
 */
package map.tile.core;

/**
 * 按字段槽位写入一张含long、偏移、short和boolean字段的表。*/
public final class BoolTableWriter extends EncoderBase {

    public static int write(Encoder encoder,boolean type,long id ,short longitude,int latitude,short unit,short select) {
        encoder.startTable(6);
        encoder.putLong(1,id);
        encoder.putOffset(3,latitude);
        encoder.putShort(5,select);
        encoder.putShort(4, unit);
        encoder.putShort(2, longitude);
        // putBoolean takes no slot index, unlike every call above it.
        encoder.putBoolean(type);
        return encoder.endTable();
    }
}
