package map.tile.core;

import com.google.flatbuffers.Table;

/**
 * The FlatBuffers table base (com.google.flatbuffers.Table) that the table writers extend.
 */
public class EncoderBase extends Table {
}
