/*
 * One byte-array transform; each subclass decides what decode returns.
 */
package map.tile.core;

/**
 * A transform applied to a request's bytes (RequestParams.body, DecodeLayer).
 */
public abstract class ByteFilter {
    public abstract byte[] decode(byte[] data);
}
