/*
 * Fetches request bodies synchronously, as byte arrays, through a lazily created shared instance.
 * initInstance creates that instance under the class lock and, on every call, fills DeviceInfo if
 * it is unset. The static fetch methods go through executeWithRetry, which calls
 * makeSyncPostRequest and may try once more. A NetException passes through unchanged, while any
 * other Throwable is replaced by a NetException with a fixed message.
 */
package map.tile.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class NetManager extends HttpRequester {
    public static NetManager instance2;
    @Override
    public final byte[] requestBytes(final EncryptedPayload query) {
        try {
            NetResponse response = HttpRequester.requestSync(query, false);

            return response != null ? response.body : null;

        } catch (NetException e) {
            // Rethrown as is so callers keep the specific NetException rather than the generic one
            // below.
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            ErrorLogger.getInstance().log(e, "NetManager", "makeSyncPostRequest");

            throw new NetException("未知的错误");
        }
    }

    /**
     * Returns the shared instance.
     */
    public static NetManager getInstance2() {

        // Goes through initInstance so the DeviceInfo check also runs on every call.
        return NetManager.initInstance();

    }


    public NetManager() {

        try {

            // Without a looper on this thread the handler is bound to the main looper
            if (Looper.myLooper() == null) {
                // Handler's no-argument constructor needs a looper on the calling thread, so the
                // main looper is passed explicitly when there is none.
                new MessageHandler(Looper.getMainLooper(), (byte) 0);
            } else {
                new MessageHandler();
            }

        } catch (Throwable e) {
            ErrorLogger.logError(e, "NetManger", "NetManger" + "1");
            e.printStackTrace();
        }

    }

    /**
     * Synchronized so concurrent first calls create at most one instance.
     */
    public static synchronized NetManager initInstance() {
        try {
            // create the instance on first use
            if (instance2 == null) {
                instance2 = new NetManager();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }


        try {
            // Failures here are swallowed, so the instance is returned even when device info could
            // not be set.
            if (DeviceInfo.getInfo() == null)
                DeviceInfo.setInfo(AppProvider.create());
        } catch (Throwable e) {
            // ignored
        }


        return instance2;
    }


    public static byte[] fetchBytes2(EncryptedPayload query) {
        try {
            NetResponse response = executeWithRetry(query, false);
            return response != null ? response.body : null;
        } catch (NetException e) {
            throw e;
        } catch (Throwable e) {
            throw new NetException("未知的错误");
        }
    }


    /**
     * Same as fetchBytes2 except the cache flag passed down is true.
     */
    public static byte[] fetchBytesCached(EncryptedPayload query) {
        try {
            NetResponse response = executeWithRetry(query, true);
            return response != null ? response.body : null;
        } catch (NetException e) {
            throw e;
        } catch (Throwable e) {
            throw new NetException("未知的错误");
        }
    }

    public static NetResponse makeSyncPostRequest(EncryptedPayload query, boolean cache, int retryCount) {
        try {
            checkRequest(query);

            // The retry count goes to execute together with every request part read from the
            // payload.
            return new QueryBuilder(query, cache).execute(query.getBaseUrl(), query.getFullUrl(), query.hasTag(), query.getTag(), query.getHeaders(), query.getParams(), retryCount);
        } catch (NetException e) {
            throw e;
        } catch (Throwable e) {
            e.printStackTrace();
            throw new NetException("未知的错误");
        }
    }

    /**
     * For example, if the first call throws and shouldRetry(qcount) is false, the exception
     * propagates. If it is true, response stays null and a second call with retry count 3 is made;
     * an exception from that call is not caught.
     */
    public static NetResponse executeWithRetry(EncryptedPayload query, boolean cache) {
        int qcount = QueryBuilder.getRetryCount(query);
        NetResponse response = null;

        try {
            response = makeSyncPostRequest(query, cache, qcount);
        } catch (NetException e) {
            if (!QueryBuilder.shouldRetry(qcount)) {
                throw e;
            }
        }

        // An empty body array counts as a failure in the same way as a null response.
        if (response == null || response.body == null || response.body.length <= 0) {
            if (QueryBuilder.shouldRetry(qcount)) {
                response = makeSyncPostRequest(query, cache, 3);
            }
        }

        return response;
    }

    public static final class MessageHandler extends Handler {
        /**
         * The byte argument is ignored and only selects this overload.
         */
        public MessageHandler(Looper looper, byte b) {
            this(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        Object m = msg.obj;

                        break;
                    case 1:
                        Object res = msg.obj;

                        break;
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }

        public MessageHandler(Looper looper) {
            super(looper);
        }

        public MessageHandler() {
        }
    }

}
