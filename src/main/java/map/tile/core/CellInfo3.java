/*
 * Holds one radio cell reading as public fields whose meaning depends on type. Identity fields
 * differ by type: bid, nid and sid for type 2, and lac, cid and mnc for the others. equals and
 * hashCode read only those identity fields, so changes to signal, age, registered, timestamp or
 * valid never change how a cell compares or hashes. toString renders a per-type line for logs.
 */
package map.tile.core;

import java.util.Locale;

public final class CellInfo3 {
    public short age = 0;
    public int arfcn = 0;
    public int bid = 0;
    public int cid = 0;
    public int lac = 0;
    public int mcc = 0;
    public int mnc = 0;
    public int nid = 0;
    /**
     * Default 32767; only the type 3 and type 4 strings print it.
     */
    public int pci = 32767;
    public boolean registered = false;
    public int signal = -113;
    public int sid = 0;
    public int psc = 0;
    public long timestamp = 0;
    // 1 = GSM, 2 = CDMA, 3 = LTE, 4 = WCDMA
    public int type = 0;
    public boolean valid = true;

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof CellInfo3) {
            CellInfo3 other = (CellInfo3) o;
            // The switch is on other.type, and each branch also requires this.type to match, so
            // cells of different types are never equal even when their numbers agree. A type
            // outside 1 to 4 returns false, so such a cell is not equal even to itself.
            switch (other.type) {
                case 1:
                    // Types 1, 3 and 4 compare the same three fields, and mcc is ignored, so two
                    // cells that differ only in mcc are equal.
                    return this.type == 1 && other.lac == this.lac && other.cid == this.cid && other.mnc == this.mnc;
                case 2:
                    return this.type == 2 && other.bid == this.bid && other.nid == this.nid && other.sid == this.sid;
                case 3:
                    return this.type == 3 && other.lac == this.lac && other.cid == this.cid && other.mnc == this.mnc;
                case 4:
                    return this.type == 4 && other.lac == this.lac && other.cid == this.cid && other.mnc == this.mnc;
                default:
                    return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Sums the String hashes of the decimal forms of the same fields equals uses, so equal
        // cells hash alike. For example, type 1 with lac=1, cid=2 and mnc=3 gives 49+49+50+51=199.
        // The sum ignores order, so swapping lac and cid gives the same hash.
        int x = ("" + this.type).hashCode();
        int y;
        if (this.type == 2) {
            x += ("" + this.bid).hashCode() + ("" + this.nid).hashCode();
            y = ("" + this.sid).hashCode();
        } else {
            x += ("" + this.lac).hashCode() + ("" + this.cid).hashCode();
            y = ("" + this.mnc).hashCode();
        }
        return x + y;
    }

    @Override
    public final String toString() {
        String result;
        switch (this.type) {
            case 1:
                // mnc uses %s, which prints the Integer through its toString.
                result = String.format(Locale.CHINA, "GSM lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b",
                        Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.mnc),
                        Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age),
                        Boolean.valueOf(this.registered));
                break;
            case 2:
                result = String.format(Locale.CHINA, "CDMA bid=%d, nid=%d, sid=%d, valid=%b, sig=%d, age=%d, reg=%b",
                        Integer.valueOf(this.bid), Integer.valueOf(this.nid), Integer.valueOf(this.sid),
                        Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age),
                        Boolean.valueOf(this.registered));
                break;
            case 3:
                result = String.format(Locale.CHINA, "LTE lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b, pci=%d",
                        Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.mnc),
                        Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age),
                        Boolean.valueOf(this.registered), Integer.valueOf(this.pci));
                break;
            case 4:
                result = String.format(Locale.CHINA, "WCDMA lac=%d, cid=%d, mnc=%s, valid=%b, sig=%d, age=%d, reg=%b, pci=%d",
                        Integer.valueOf(this.lac), Integer.valueOf(this.cid), Integer.valueOf(this.mnc),
                        Boolean.valueOf(this.valid), Integer.valueOf(this.signal), Short.valueOf(this.age),
                        Boolean.valueOf(this.registered), Integer.valueOf(this.pci));
                break;
            default:
                // Any type outside 1 to 4, including the default 0, prints just this word.
                result = "unknown";
        }

        return result;
    }

    /**
     * Only type and registered are set; every other field keeps its default until the caller
     * assigns it.
     */
    public CellInfo3(int type, boolean registered) {
        super();
        this.type = type;
        this.registered = registered;
    }
}
