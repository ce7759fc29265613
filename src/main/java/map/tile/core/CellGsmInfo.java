/*
 * Holds GSM cell fields on top of CellInfo4. lac and cid start at 0, while psc, arfcn, bsic and
 * timingAdvance start at Integer.MAX_VALUE until assigned. createCopy builds a copy with the same
 * main and newApi flags, lets the inherited copyFrom fill the base fields, and then copies the six
 * fields here. clone goes through createCopy instead of Object.clone.
 */
package map.tile.core;

public final class CellGsmInfo extends CellInfo4 {
    public int lac = 0;
    public int cid = 0;
    public int psc = 2147483647;
    public int arfcn = 2147483647;
    public int bsic = 2147483647;
    public int timingAdvance = 2147483647;

    public CellGsmInfo(boolean main, boolean newApi) {
        super(main, newApi);
    }

    @Override
    public final CellInfo4 createCopy() {
        CellGsmInfo copy = new CellGsmInfo(this.main, this.newApi);
        copy.copyFrom(this);
        copy.lac = this.lac;
        copy.cid = this.cid;
        copy.psc = this.psc;
        copy.arfcn = this.arfcn;
        copy.bsic = this.bsic;
        copy.timingAdvance = this.timingAdvance;
        return copy;
    }

    @Override
    public final Object clone() {
        return this.createCopy();
    }

    @Override
    public final String toString() {
        // Subclass fields print first, followed by the text that super.toString() returns.
        return "AmapCellGsm{lac=" + this.lac + ", cid=" + this.cid + ", psc=" + this.psc + ", arfcn=" + this.arfcn + ", bsic=" + this.bsic + ", timingAdvance=" + this.timingAdvance + "}" + super.toString();
    }
}
