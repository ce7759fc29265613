/*
 * Sets a location source's option and callback, and starts, stops or destroys it.
 */
package location.client;

public interface LocationService {

    void setLocationOption(LocationOption option);

    void setLocationListener(LocationCallback locationCallback);

    void start();

    void stop();

    void destroy();
}
