package map.tile.core;

/**
 * Subclasses supply createCopy, and clone() returns whatever it builds.
 */
public abstract class CellInfo4{
	/**
	 * mobile country code
	 */
	public String mcc = "";
	/**
	 * mobile network code
	 */
	public String mnc = "";
	/**
	 * signal strength
	 */
	public int signalStrength = 99;
	/**
	 * signal (ASU)
	 */
	public int asuLevel = Integer.MAX_VALUE;
	/**
	 * when did we get this data
	 */
	public long lastUpdateSystemMills = 0;
	/**
	 * utc time, could use to compare how old it is
	 */
	public long lastUpdateUtcMills = 0;
	/**
	 * how old is this data
	 */
	public int age = 0;
	/**
	 * is the main cell for current network
	 */
	public boolean main;
	/**
	 * whether the data came from the newer api
	 */
	public boolean newApi = true;

	public CellInfo4(boolean main, boolean newApi) {
		this.main = main;
		this.newApi = newApi;
	}

	/**
	 * Returns 0 and logs on any parse failure (null, non-digits, or a value beyond int range), so
	 * 0 cannot be told apart from a real "0".
	 */
	public static int parseIntOrZero(String sv) {
		int result = 0;
		try {
			result = Integer.parseInt(sv);
		} catch (Exception e) {
			ErrorLogger2.log(e);
		}
		return result;
	}

	/**
	 * copy data from another cell
	 * 
	 * @param cellInfo
	 *            source cell, could be null
	 */
	public final void copyFrom(CellInfo4 cellInfo) {
		// A null source leaves every field of this cell unchanged.
		if (cellInfo != null) {
			this.mcc = cellInfo.mcc;
			this.mnc = cellInfo.mnc;
			this.signalStrength = cellInfo.signalStrength;
			this.asuLevel = cellInfo.asuLevel;
			this.lastUpdateSystemMills = cellInfo.lastUpdateSystemMills;
			this.lastUpdateUtcMills = cellInfo.lastUpdateUtcMills;
			this.age = cellInfo.age;
			// main and newApi are copied too, overriding the flags this cell was constructed with.
			this.main = cellInfo.main;
			this.newApi = cellInfo.newApi;
		}
	}

	public final int getMccInt() {
		return CellInfo4.parseIntOrZero(this.mcc);
	}

	public final int getMncInt() {
		return CellInfo4.parseIntOrZero(this.mnc);
	}

	@Override
	public Object clone() {
		// Delegates to createCopy instead of Object.clone.
		return this.createCopy();
	}

	@Override
	public String toString() {
		return "AmapCell" + "{mcc=" + mcc + ", mnc=" + mnc + ", signalStrength=" + signalStrength
				+ ", asulevel=" + asuLevel + ", lastUpdateSystemMills=" + lastUpdateSystemMills
				+ ", lastUpdateUtcMills=" + lastUpdateUtcMills + ", age=" + age + ", main=" + main
				+ ", newapi=" + newApi + "}";
	}

	/**
	 * create a copy of cell
	 */
	public abstract CellInfo4 createCopy();
}
