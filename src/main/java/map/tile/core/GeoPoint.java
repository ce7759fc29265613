/*
 * Holds one map position both as latitude/longitude in microdegrees and as spherical Mercator
 * coordinates, and derives the Mercator pair from the E6 pair on demand. Double.MIN_VALUE in a
 * Mercator field means "not computed yet", and getX and getY fill that field from lonE6 or latE6
 * the first time they are read. equals and hashCode go through getX and getY, so they may fill
 * those caches.
 */
package map.tile.core;

public final class GeoPoint {
	/**
	 * Double.MIN_VALUE marks a coordinate that is not yet set or derived. Long.MIN_VALUE plays the
	 * same role for the E6 fields when only Mercator values are given.
	 */
	public double mercatorX = Double.MIN_VALUE;
	public double mercatorY = Double.MIN_VALUE;
	public long latE6 = Long.MIN_VALUE;
	public long lonE6 = Long.MIN_VALUE;
	public GeoPoint(int latE6, int lonE6) {
		this.latE6=latE6;
		this.lonE6=lonE6;
	}
	
	public GeoPoint(double aLat, double aLon, boolean isDegreesPara) {
		if (isDegreesPara) {
			// The cast truncates toward zero, so 12.5 degrees becomes 12500000.
			latE6 = (long) (aLat * 1E6);
			lonE6 = (long) (aLon * 1E6);
		} else {
			// With isDegreesPara false the arguments are Mercator y then x, and the E6 fields stay
			// Long.MIN_VALUE.
			mercatorY = aLat;
			mercatorX = aLon;
		}
	}
	/**
	 * Constructs a new GeoPoint with (0, 0) as default location.
	 */
	public GeoPoint() {
		this.latE6 = 0;
		this.lonE6 = 0;
	}

	public GeoPoint(double mercatorY, double mercatorX, long latE6, long lonE6) {
		this.mercatorY = mercatorY;
		this.mercatorX = mercatorX;
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}

	/**
	 * @return the latitude in microdegrees (degrees * 1E6).
	 */
	public final int getLatitudeE6() {
		return (int) latE6;
	}
	
	/**
	 * @return the longitude in microdegrees (degrees * 1E6).
	 */
	public final int getLongitudeE6() {
		return (int) lonE6;
	}
	
	public final long getLatE6() {
		return latE6;
	}

	public final long getLonE6() {
		return lonE6;
	}

	public final void setX(double mercatorX) {
		this.mercatorX = mercatorX;
	}

	/**
	 * @return the Mercator representation of the longitude.
	 */
	public final double getX() {
		// The bit patterns are compared so that only the exact sentinel triggers the derivation.
		// For example, lonE6 90000000 gives 90 * 20037508.34 / 180 = 10018754.17.
		if (Double.doubleToLongBits(mercatorX) == Double.doubleToLongBits(Double.MIN_VALUE)) {
			double longitude = (double) lonE6 / 1000000;
			mercatorX = longitude * 2.003750834E07 / 180.0;
		}
		return mercatorX;
	}

	public final void setY(final double mercatorY) {
		this.mercatorY = mercatorY;
	}

	/**
	 * @return the Mercator representation of the latitude.
	 */
	public final double getY() {
		if (Double.doubleToLongBits(mercatorY) == Double.doubleToLongBits(Double.MIN_VALUE)) {
			double latitude = (double) latE6 / 1000000;
			final double inV = 0.017453292519943295;// radians per degree
			// (lat + 90) * PI / 360 is 45 degrees plus lat/2 in radians. The log-tan result is
			// turned into degrees and scaled like x, so latitude 0 gives ln(tan(PI/4)) = 0.
			latitude = Math.log(Math.tan((latitude + 90) * Math.PI / 360)) / inV * 2.003750834E07 / 180.0;
			mercatorY = latitude;
		}
		return mercatorY;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final GeoPoint other = (GeoPoint) obj;
		if (latE6 != other.latE6)
			return false;
		if (lonE6 != other.lonE6)
			return false;
		// getY and getX derive any missing Mercator value first, so the result does not depend on
		// whether the values were cached yet.
		if (Double.doubleToLongBits(getY()) != Double.doubleToLongBits(other.getY()))
			return false;
		if (Double.doubleToLongBits(getX()) != Double.doubleToLongBits(other.getX()))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = result * prime + ((int) (latE6 ^ (latE6 >>> 32)));
		result = result * prime + ((int) (lonE6 ^ (lonE6 >>> 32)));
		long temp;
		temp = Double.doubleToLongBits(getY());
		result = result * prime + ((int) (temp ^ (temp >>> 32)));
		temp = Double.doubleToLongBits(getX());
		result = result * prime + ((int) (temp ^ (temp >>> 32)));
		return result;
	}

	public final GeoPoint copy() {
		// The cached Mercator values are carried over, so the copy does not derive them again.
		return new GeoPoint(mercatorY, mercatorX, latE6, lonE6);
	}
}
