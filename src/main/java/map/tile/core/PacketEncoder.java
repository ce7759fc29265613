/*
 * Builds a five-slot table through Encoder holding type, type version, length, platform and id,
 * and returns the offset endTable gives.
 */
package map.tile.core;

public final class PacketEncoder extends EncoderBase {
	// 写入五个字段并返回结束偏移
	public static int encode(Encoder encoder, byte packetType, byte packetTypeVer, short packetLength, byte platform, int packetId) {
		encoder.startTable(5);
		encoder.addInt(4, packetId);
		encoder.addShort(2, packetLength);
		encoder.addByte(3, platform);
		encoder.addByte(1, packetTypeVer);
		encoder.addByte(0, packetType);
		return encoder.endTable();
	}
}
