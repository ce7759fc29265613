/*
 * Base for a network request that fetches bytes and parses them into a result of type V from a
 * payload of type T. Callers use getResult, which skips the request when no payload is set.
 * Otherwise loadResult runs fetchData, which picks a transport from the configured mode and
 * retries on NetException, then hands the bytes to the subclass's parseData. A fetch failure calls
 * onFailure before it is rethrown.
 */
package map.tile.core;

import app.map.model.LatLngBoundsException;

public abstract class DataRequest<T, V> extends HttpRequestBase {
    public int maxAttempts = 1;
    /**
     * Seconds, multiplied by 1000 for the sleep between attempts; the no-argument constructor sets
     * it to 2.
     */
    public int retryDelaySeconds = 0;
    public T payload;
    public boolean useAltRequest = false;

    public DataRequest(T t) {
        this();
        payload = t;
    }

    public DataRequest() {
        maxAttempts = 1;
        retryDelaySeconds = 2;
    }


    public final V getResult() throws LatLngBoundsException {
        if (payload != null) {
            return loadResult();
        }
        return null;
    }

    public abstract V parseData(byte[] bArr);

    public byte[] fetchData() throws LatLngBoundsException {
        int i = 0;
        // With maxAttempts 3 and a 2-second delay, three failures sleep twice (4 s in all) and the
        // third throws; a mode other than 1 or 2 returns null at once without retrying.
        while (i < maxAttempts) {
            try {
                byte[] bytes = null;
                int m_mode = app.map.model.MapConfig.getLogLevel();
                NetManager iTaskExecutor = NetManager.getInstance2();
                switch (m_mode) {
                    case 1:
                        if (useAltRequest) {
                            bytes = iTaskExecutor.requestBytes(this);
                        } else {
                            bytes = NetManager.fetchBytes2(this);
                        }
                        break;
                    case 2:
                        if (useAltRequest) {
                            bytes = HttpRequester.fetchBytes(this);
                        } else {
                            bytes = NetManager.fetchBytesCached(this);
                        }
                        break;
                }
                return bytes;
            } catch (NetException e) {
                i++;
                if (i >= maxAttempts) {
                    throw new LatLngBoundsException(e.getErrorDetail());
                }
                try {
                    Thread.sleep(retryDelaySeconds * 1000);
                } catch (InterruptedException e2) {
                    throw new LatLngBoundsException(e.getMessage());
                }
                MapUtil.logError(e, "ProtocalHandler", "getData");
            }
        }
        return null;
    }

    public final V loadResult() throws LatLngBoundsException {
        Object obj = null;
        try {
            byte[] fetchData = fetchData();
            obj = parseData(fetchData);
        } catch (LatLngBoundsException e) {
            // The return value of onFailure is discarded.
            onFailure();
            throw new LatLngBoundsException(e.getErrorMessage());
        } catch (Throwable e2) {
            MapUtil.logError(e2, "ProtocalHandler", "GetDataMayThrow");
        }
        return (V) obj;
    }

    public abstract V onFailure();
}
