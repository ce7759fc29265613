/*
 * Records a CDMA cell. It adds system, network and base-station ids and a position to CellInfo4,
 * and clone produces a field-by-field copy through createCopy.
 */
package map.tile.core;

/**
 * A CDMA cell, the sibling of CellGsmInfo and CellLteInfo that CgiManager2.collectCellData fills.
 */
public final class CdmaCellData extends CellInfo4 {
    public int systemId = 0;
    public int networkId = 0;
    public int basestationId = 0;
    /**
     * Both coordinates start at Integer.MAX_VALUE and keep that value until they are set.
     */
    public int latitude = 2147483647;
    public int longitude = 2147483647;

    public CdmaCellData(boolean main, boolean newApi) {
        super(main, newApi);
    }

    @Override
    public final CellInfo4 createCopy() {
        // The copy is built with the same two flags, and copyFrom then takes the base fields.
        // Every int field here is copied by value, so the copy is independent.
        CdmaCellData copy = new CdmaCellData(this.main, this.newApi);
        copy.copyFrom(this);
        copy.systemId = this.systemId;
        copy.networkId = this.networkId;
        copy.basestationId = this.basestationId;
        copy.latitude = this.latitude;
        copy.longitude = this.longitude;
        return copy;
    }

    @Override
    public final Object clone() {
        // Returns createCopy's new object instead of calling super.clone().
        return this.createCopy();
    }

    @Override
    public final String toString() {
        return "AmapCellCdma{systemId=" + this.systemId + ", networkId=" + this.networkId + ", basestationId=" + this.basestationId + ", latitude=" + this.latitude + ", longitude=" + this.longitude + "}" + super.toString();
    }
}
