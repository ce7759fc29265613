/*
 * A single byte-array transform, implemented by CipherImpl.
 */
package map.tile.core;

/**
 * Turns one byte array into another (CipherWrapper's worker).
 */
public interface Cipher2 {
    byte[] apply(byte[] data);
}
