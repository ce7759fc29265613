/*
 * Gives the FlatBuffers builder the short names the table writers call. Every put, add and field
 * method forwards with a default of 0. startObject and endObject wrap startTable and endTable, and
 * must bracket the field calls of one table in that order.
 */
package map.tile.core;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The FlatBuffers builder (com.google.flatbuffers.FlatBufferBuilder) as the table writers name it.
 * Only the two-argument field forms they call are added; each is the library's
 * {@code addX(slot, value, default)} with the default 0, so a field equal to 0 is left out as
 * FlatBuffers does.
 */
public class Encoder extends FlatBufferBuilder {

    public void putOffset(int slot, int offset) {
        // As with any library default, an offset of 0 is dropped unless force-defaults is set on
        // the builder.
        addOffset(slot, offset, 0);
    }

    public void putLong(int slot, long value) {
        addLong(slot, value, 0L);
    }

    public void putInt(int slot, int value) {
        addInt(slot, value, 0);
    }

    public void putShort(int slot, short value) {
        addShort(slot, value, 0);
    }

    public void putByte(int slot, byte value) {
        addByte(slot, value, 0);
    }

    /**
     * Shares its name with the library's three-argument form; Java picks this overload only when
     * exactly two arguments are given.
     */
    public void addInt(int slot, int value) {
        addInt(slot, value, 0);
    }

    public void addShort(int slot, short value) {
        addShort(slot, value, 0);
    }

    public void addByte(int slot, byte value) {
        addByte(slot, value, 0);
    }

    public void addLong(int slot, long value) {
        addLong(slot, value, 0L);
    }

    public void addIntField(int slot, int value) {
        addInt(slot, value, 0);
    }

    public void addByteField(int slot, byte value) {
        addByte(slot, value, 0);
    }

    public void startObject(int fields) {
        startTable(fields);
    }

    /**
     * Returns the finished table's offset, which a parent table stores with putOffset.
     */
    public int endObject() {
        return endTable();
    }
}
