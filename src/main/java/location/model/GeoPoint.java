/*
 * Holds a latitude/longitude pair that can be compared, hashed and passed through an Android
 * Parcel. The two-argument constructor clamps both values into range, while the public fields and
 * the Parcel constructor take values as given.
 */
package location.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GeoPoint implements Parcelable{
  public double longitude = 0.0D;
  public double latitude = 0.0D;

  public GeoPoint() {
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof GeoPoint)) {
      return false;
    }
    GeoPoint other = (GeoPoint) obj;
    if (latitude != other.latitude) {
      return false;
    }
    return longitude == other.longitude;
  }

  @Override
  public int hashCode() {
    // Adds the two coordinates before scaling by a million, so (30.5, 120.25) hashes to 150750000,
    // and points with equal sums, such as (10, 20) and (20, 10), share a hash.
    double d = (latitude + longitude) * 1E+006D;
    return Double.valueOf(d).intValue();
  }


  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Longitude is written before latitude, and the Parcel constructor reads them back in this
    // same order.
    dest.writeDouble(longitude);
    dest.writeDouble(latitude);
  }

  public static final Creator<GeoPoint> CREATOR = new Creator<GeoPoint>() {
    @Override
    public GeoPoint createFromParcel(Parcel in) {
      return new GeoPoint(in);
    }

    @Override
    public GeoPoint[] newArray(int size) {
      return new GeoPoint[size];
    }
  };

  /**
   * Clamps each coordinate before storing it, so (95, -200) becomes latitude 90 and longitude
   * -180.
   */
  public GeoPoint(double latitude, double longitude) {
    if (longitude > 180) {
      longitude = 180;
    }
    if (longitude < -180) {
      longitude = -180;
    }
    if (latitude > 90) {
      latitude = 90;
    }
    if (latitude < -90) {
      latitude = -90;
    }
    this.longitude = longitude;
    this.latitude = latitude;
  }

  public GeoPoint(Parcel in) {
    longitude = in.readDouble();
    latitude = in.readDouble();
  }
}
