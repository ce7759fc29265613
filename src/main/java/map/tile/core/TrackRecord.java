/*
 * Parcelable record of identifiers, text fields and two pairs of times, with getters that derive
 * non-negative spans from each pair. writeToParcel and CREATOR must handle the fields in the same
 * order: five strings, then four longs, then note. Changing one order without the other misreads
 * every later field.
 */
package map.tile.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class TrackRecord implements Parcelable {
    public String recordId;
    public String label;
    public String kind;
    public String source;
    public String provider;
    public long firstTime = 0;
    public long lastTime = 0;
    public long startTime = 0;
    public long endTime = 0;
    public String note = "";

    public final void setLabel(String value) {
        label = value;
    }

    public final String getLabel() {
        return label;
    }

    public final void setRecordId(String value) {
        recordId = value;
    }

    public final String getRecordId() {
        return recordId;
    }

    /**
     * A new record has kind "first", an empty source and note, and a null recordId, label and
     * provider.
     */
    public TrackRecord() {
        kind = "first";
        source = "";
        note = "";
        label = null;
    }

    final public void setKind(String kind) {

        this.kind = kind;
    }

    final public String getKind() {
        return kind;
    }

    final public void setFirstTime(long firstTime) {

        this.firstTime = firstTime;
    }

    /**
     * Returns 0 when lastTime is not after firstTime: first 1000 and last 4000 give 3000, while
     * last 500 gives 0.
     */
    final public long getSpan() {
        if (lastTime <= firstTime) return 0;
        return lastTime - firstTime;
    }

    final public void setLastTime(long lastTime) {

        this.lastTime = lastTime;
    }

    final public void setStartTime(long startTime) {

        this.startTime = startTime;
    }

    final public void setEndTime(long endTime) {

        this.endTime = endTime;
    }

    /**
     * The same clamp applies to the start/end pair: start 2000 and end 1500 give 0.
     */
    final public long getDuration() {
        if (endTime - startTime <= 0) return 0;
        return endTime - startTime;
    }

    final public void setNote(String note) {

        this.note = note;
    }

    final public String getNote() {
        return note;
    }

    final public void setSource(String source) {

        this.source = source;
    }

    final public String getSource() {
        return source;
    }

    final public void setProvider(String provider) {

        this.provider = provider;
    }

    final public String getProvider() {
        return provider;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        // Any exception stops writing at that point and is swallowed, so the parcel holds only the
        // fields written before it.
        try {
            out.writeString(recordId);
            out.writeString(label);
            out.writeString(kind);
            out.writeString(source);
            out.writeString(provider);
            out.writeLong(firstTime);
            out.writeLong(lastTime);
            out.writeLong(startTime);
            out.writeLong(endTime);
            out.writeString(note);
        } catch (Throwable ignored) {
        }
    }

    public static final Parcelable.Creator<TrackRecord> CREATOR = new Parcelable.Creator<TrackRecord>() {
        @Override
        public TrackRecord createFromParcel(Parcel src) {
            // Values go through the setters, so a null string written for kind or note comes back
            // null, not as the constructor default.
            TrackRecord d = new TrackRecord();
            d.setRecordId(src.readString());
            d.setLabel(src.readString());
            d.setKind(src.readString());
            d.setSource(src.readString());
            d.setProvider(src.readString());
            d.setFirstTime(src.readLong());
            d.setLastTime(src.readLong());
            d.setStartTime(src.readLong());
            d.setEndTime(src.readLong());
            d.setNote(src.readString());
            return d;
        }

        @Override
        public TrackRecord[] newArray(int arg0) {
            return new TrackRecord[arg0];
        }
    }
            ;
}
