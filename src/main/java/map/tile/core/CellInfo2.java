/*
 * Holds one cell's identifiers, signal strength, age and registration state for a single radio
 * type. equals and hashCode read the same identifier fields for each type: bid, nid and sid for
 * type 2, and lac, cid and mnc for the others, so signal never affects equality or hashing.
 */
package map.tile.core;

import java.util.Locale;

public final class CellInfo2 {

	public int mcc = 0;
	public int mnc = 0; 
	public int lac = 0; 
	public int cid = 0; 
	public int reserved1 = 0;
	public int reserved2 = 0;
	public int sid = 0; 
	public int nid = 0; 
	public int bid = 0; 
	public int signal = -113; 
	public int radioType = 0; // 1 - GSM 2 - CDMA 3 - LTE 4 - WCDMA

	public short age = 0;
	public long timestamp = 0;
	public boolean registered = false;
	/**
	 * Printed only for WCDMA and LTE; other types leave it unused here.
	 */
	public int pci = 0x7FFF;          //物理小区标识
	public boolean valid = true;

	public CellInfo2(int type, boolean registered){
		this.radioType = type;
		this.registered = registered;
	}
	
	/**
	 * 不考虑信号强度，相对来说宽松些
	 */
	@Override
	public final boolean equals(Object o) {
		if (o == null) return false;
		if (!(o instanceof CellInfo2)) return false;
		 
		CellInfo2 c = (CellInfo2) o;
		// Dispatches on the other object's type, then requires this one to match; any type outside
		// 1 to 4 compares unequal.
		switch(c.radioType){
		case 1: // GSM
			if(radioType != 1) return false;
			return c.lac == lac && c.cid == cid && c.mnc == mnc;
		case 4: // WCDMA
			if(radioType != 4) return false;
			return c.lac == lac && c.cid == cid && c.mnc == mnc;
		case 2: // CDMA
			if(radioType != 2) return false;
			return c.bid == bid && c.nid == nid && c.sid == sid;
		case 3: // LTE
			if(radioType != 3) return false;
			return c.lac == lac && c.cid == cid && c.mnc == mnc;
		}
		
		return false;
	}

	@Override
	public final int hashCode() {
		// Fields are combined by addition, so order is lost: lac=1, cid=2 and lac=2, cid=1 with
		// the same mnc give the same hash.
		int hash = String.valueOf(radioType).hashCode();
		if(radioType == 2){
			hash += String.valueOf(bid).hashCode() + String.valueOf(nid).hashCode() + String.valueOf(sid).hashCode();
		}else{
			hash += String.valueOf(lac).hashCode() + String.valueOf(cid).hashCode() + String.valueOf(mnc).hashCode();
		}
		return hash;
	}
	
	@Override
    public final String toString() {
		String result;
		switch(radioType){
		// The CHINA locale fixes number formatting regardless of the device's default locale.
		case 2:
			result = String.format(Locale.CHINA, "CDMA bid=%d, nid=%d, sid=%d, valid=%b, sig=%d, age=%d, reg=%b",
					bid, nid, sid, valid, signal, age, registered);
			break;
		case 1:
			result = String.format(Locale.CHINA, "GSM lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b",
					lac, cid, mnc, valid, signal, age, registered);
			break;
		case 4:
			result = String.format(Locale.CHINA, "WCDMA lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b, pci=%d",
					lac, cid, mnc, valid, signal, age, registered, pci);
			break;
		case 3:
			result = String.format(Locale.CHINA, "LTE lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b, pci=%d",
					lac, cid, mnc, valid, signal, age, registered, pci);
			break;
		default:
			result = "unknown";
			break;
		}
		return result;
    }
}
