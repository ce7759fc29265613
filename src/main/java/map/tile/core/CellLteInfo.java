/*
 * Holds LTE cell fields on top of CellInfo4. The constructor always passes newApi as true. pci,
 * earfcn and timingAdvance start at Integer.MAX_VALUE and lac and cid start at 0. createCopy runs
 * the inherited copyFrom and then copies these five fields, and clone delegates to it.
 */
package map.tile.core;

public final class CellLteInfo extends CellInfo4 {
    public int lac = 0;
    public int cid = 0;
    public int pci = 2147483647;
    public int earfcn = 2147483647;
    public int timingAdvance = 2147483647;

    public CellLteInfo(boolean main) {
        super(main, true);
    }

    @Override
    public final CellInfo4 createCopy() {
        CellLteInfo copy = new CellLteInfo(this.main);
        copy.copyFrom(this);
        copy.lac = this.lac;
        copy.cid = this.cid;
        copy.pci = this.pci;
        copy.earfcn = this.earfcn;
        copy.timingAdvance = this.timingAdvance;
        return copy;
    }

    @Override
    public final Object clone() {
        return this.createCopy();
    }

    @Override
    public final String toString() {
        return "AmapCellLte{lac=" + this.lac + ", cid=" + this.cid + ", pci=" + this.pci + ", earfcn=" + this.earfcn + ", timingAdvance=" + this.timingAdvance + "}" + super.toString();
    }
}
