/*
 * WCDMA cell fields on top of the CellInfo4 base. lac and cid start at 0, while psc and uarfcn
 * start at Integer.MAX_VALUE, the value Android uses for an unavailable cell field. createCopy
 * copies the base fields through copyFrom and then its own. Any field added here must also be
 * copied there, or copies will lose it.
 */
package map.tile.core;

/**
 * A WCDMA cell, the sibling of CellGsmInfo and CellLteInfo that CgiManager2.collectCellData fills.
 */
public final class WcdmaCellData extends CellInfo4 {
    public int lac = 0;
    public int cid = 0;
    public int psc = 2147483647;
    public int uarfcn = 2147483647;

    public WcdmaCellData(boolean main, boolean newApi) {
        super(main, newApi);
    }

    @Override
    public final CellInfo4 createCopy() {
        WcdmaCellData copy = new WcdmaCellData(this.main, this.newApi);
        copy.copyFrom(this);
        copy.lac = this.lac;
        copy.cid = this.cid;
        copy.psc = this.psc;
        copy.uarfcn = this.uarfcn;
        return copy;
    }

    @Override
    public final Object clone() {
        // Delegates to createCopy and does not call super.clone, so it needs no Cloneable.
        return this.createCopy();
    }

    @Override
    public final String toString() {
        return "AmapCellWcdma{lac=" + this.lac + ", cid=" + this.cid + ", psc=" + this.psc + ", uarfcn=" + this.uarfcn + "}" + super.toString();
    }
}
