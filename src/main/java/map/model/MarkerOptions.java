/*
 * Holds mutable, chainable settings for one marker, with each setter returning this. Defaults are
 * anchor (0.5, 1.0), visible, not draggable, not flat, an empty icon list and priority 20. icon
 * replaces the list contents with a single entry, while icons swaps in the caller's own list.
 * writeToParcel fixes the field order that the creator must read back.
 */
package map.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MarkerOptions implements Parcelable {

    public final static MarkerOptionsCreator CREATOR = new MarkerOptionsCreator();

    public float anchorU;
    public float anchorV;
    public boolean draggable;
    public boolean visible;
    public boolean flat;
    public ArrayList<BitmapDescriptor> icons;
    public LatLng position;
    public String title;
    public String snippet;
    public float rotation;
    public String tag;
    public int priority;

    public MarkerOptions() {
        this.anchorU   = 0.5F;
        this.anchorV   = 1.0F;
        this.draggable = false;
        this.visible   = true;
        this.flat      = false;
        this.icons     = new ArrayList<>();
        // Priority has no chaining setter, so it changes only through the public field.
        this.priority  = 20;
    }

    public final MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public final MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public final float getAnchorU() {
        return anchorU;
    }

    public final float getAnchorV() {
        return anchorV;
    }

    /**
     * Returns the live list, so changes made by the caller change these options.
     */
    public final ArrayList<BitmapDescriptor> getIcons() {
        return icons;
    }


    /**
     * Returns the first icon, or null when the list is null or empty.
     */
    public final BitmapDescriptor getIcon() {
        if (icons != null && icons.size() != 0) {
            return icons.get(0);
        }
        return null;
    }

    public final int getPriority() {
        return priority;
    }

    public final LatLng getPosition() {
        return position;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSnippet() {
        return snippet;
    }

    public final float getRotation() {
        return rotation;
    }

    public final MarkerOptions icons(ArrayList<BitmapDescriptor> images) {
        // Keeps the caller's list by reference, and null is accepted. After null, getIcon returns
        // null and icon() creates a fresh list.
        this.icons = images;
        return this;
    }

    public final MarkerOptions icon(BitmapDescriptor image) {
        // Any exception is swallowed. For example, if a list passed to icons() refuses changes,
        // the options keep their old icons and no error is reported.
        try {
            if (icons == null) {
                icons = new ArrayList<>();
            }
            icons.clear();
            // A null image is stored as an entry, so getIcon returns null even though the list
            // holds one element.
            icons.add(image);
        }
        catch (Throwable e) {
        }
        return this;
    }

    public final boolean isDraggable() {
        return draggable;
    }

    public final boolean isVisible() {
        return visible;
    }

    public final boolean isFlat() {
        return flat;
    }

    public final MarkerOptions position(LatLng latlng) {
        this.position = latlng;
        return this;
    }

    public final MarkerOptions flat(boolean flat) {
        this.flat = flat;
        return this;
    }

    public final MarkerOptions title(String s) {
        this.title = s;
        return this;
    }

    public final MarkerOptions snippet(String s) {
        this.snippet = s;
        return this;
    }

    public final MarkerOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public final MarkerOptions rotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int i) {
        // The position may be null; writeParcelable records that and writes no object.
        dest.writeParcelable(position, i);

        // The first icon, or null when there is none, keeps its place in the layout. The whole
        // list is written again at the end.
        dest.writeParcelable(icons != null && icons.size() != 0 ? icons.get(0) : null, i);

        dest.writeString(title);
        dest.writeString(snippet);
        dest.writeFloat(anchorU);
        dest.writeFloat(anchorV);
        // Flags are written as bytes 1 or 0, in the order draggable, visible, flat.
        dest.writeByte((byte)(draggable ? 1 : 0));
        dest.writeByte((byte)(visible ? 1 : 0));
        dest.writeByte((byte)(flat ? 1 : 0));
        // The tag has no setter here but is still written, so a null tag is written as a null
        // string.
        dest.writeString(tag);
        dest.writeFloat(rotation);
        // writeTypedList writes -1 for a null list, so a reader can restore null apart from empty.
        dest.writeTypedList(icons);
    }
}
