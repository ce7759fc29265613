/*
 * Receives a LocationResult when the reported location changes.
 */
package location.client;

public interface LocationCallback {

    void onLocationChanged(LocationResult location);
}
