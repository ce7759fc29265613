/*
 * Assembles a binary request payload from four blocks in fixed order: header, request block,
 * signature block and compressed block, joined by buildPayload. Subclasses supply the signature
 * body and raw payload through the two abstract methods and may override the debug and encryption
 * flags, query string and version that feed the request block. getSignedParams builds a separate
 * map of timestamp, API key and signature code. Each block builder reports its own failures and
 * returns a single 0x00 byte, except buildHeader, which returns null, and buildPayload then yields
 * null.
 */
package map.tile.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for building payloads.
 * Assembles header, request block, signature block, and compressed block into a complete payload.
 */
public abstract class PayloadBuilder extends ByteCodec {

    public Context appContext;
    public PlatformInfo platformInfo;

    /**
     * Keeps the application context of the given one; with a null context appContext stays null
     * and is passed as such to the key, signature and encryption helpers.
     */
    public PayloadBuilder(Context context, PlatformInfo platformInfo) {
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
        this.platformInfo = platformInfo;
    }

    // ---- Abstract methods (subclass must implement) ----

    /** Body bytes (signature block); return null or empty for none */
    public abstract byte[] getBodyBytes();

    /** Raw payload bytes (compressed block); return null or empty for none */
    public abstract byte[] getRawPayload();

    // ---- Configurable parameters ----

    public boolean isDebugMode() {
        return false;
    }

    public boolean isEncryptionEnabled() {
        return true;
    }

    /** Query string; override to append custom parameters */
    public String buildQueryString() {
        // Reads platformInfo, so a null platformInfo throws here; inside buildRequestBlock that
        // failure turns the whole block into a single 0x00 byte.
        return String.format("platform=Android&sdkversion=%s&product=%s",
                platformInfo.getSdkVersion(), platformInfo.getProduct());
    }

    public String getVersion() {
        return "2.1";
    }

    /**
     * Build signed parameters: timestamp, API key, signature code.
     */
    @Override
    public Map<String, String> getSignedParams() {
        // The same timestamp is both sent as ts and fed, together with the key=<apiKey> seed, into
        // the signature code.
        String apiKey = AppKeyUtil.loadApiKey(appContext);
        String timestamp = SignatureUtil.getTimestamp();
        String seed = "key=" + apiKey;
        String scode = SignatureUtil.getScode(appContext, timestamp, seed);
        Map<String, String> params = new HashMap<>();
        params.put("ts", timestamp);
        params.put("key", apiKey);
        params.put("scode", scode);
        return params;
    }

    // ---- Payload assembly ----

    /** Build complete payload bytes */
    @Override
    public final byte[] buildPayload() {
        // If any block write throws, including writing the null that a failed buildHeader returns,
        // the error is reported and the whole payload is null instead of a partial one.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            stream.write(buildHeader());
            stream.write(buildRequestBlock());
            stream.write(buildSignatureBlock());
            stream.write(buildCompressedBlock());
            return stream.toByteArray();
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "bre", "geb");
            return null;
        } finally {
            try {
                stream.close();
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "bre", "geb");
            }
        }
    }

    // ---- Block builders ----

    /** Header: magic string followed by two single bytes */
    public static byte[] buildHeader() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // Marker string, then the bytes 0x01 and 0x00; a failure returns null.
            stream.write(ByteUtil.toBytes("PANDORA$"));
            stream.write(new byte[]{0x01});
            stream.write(new byte[]{0x00});
            return stream.toByteArray();
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "bre", "gbh");
        } finally {
            try {
                stream.close();
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "bre", "gbh");
            }
        }
        return null;
    }

    /** Request block: type=0x03 + encrypted info + version + query (each length-prefixed) */
    public final byte[] buildRequestBlock() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            // Block type byte 0x03, followed by three fields, each a length prefix and its bytes;
            // two zero bytes stand for an absent field.
            stream.write(new byte[]{0x03});

            if (isEncryptionEnabled()) {
                // The third argument is true only when the product is navi. A null result from the
                // helper throws on its length and drops the whole block to 0x00.
                byte[] dataArr = SignatureUtil.getEncryptedInfo(appContext, isDebugMode(),
                        platformInfo != null && "navi".equals(platformInfo.getProduct()));
                stream.write(ByteUtil.toLengthBytes(dataArr.length));
                stream.write(dataArr);
            } else {
                stream.write(new byte[]{0x00, 0x00});
            }

            byte[] itemBytes = ByteUtil.toBytes(getVersion());
            if (itemBytes != null && itemBytes.length > 0) {
                stream.write(ByteUtil.toLengthBytes(itemBytes.length));
                stream.write(itemBytes);
            } else {
                stream.write(new byte[]{0x00, 0x00});
            }

            byte[] queryBytes = ByteUtil.toBytes(buildQueryString());
            if (queryBytes != null && queryBytes.length > 0) {
                stream.write(ByteUtil.toLengthBytes(queryBytes.length));
                stream.write(queryBytes);
            } else {
                stream.write(new byte[]{0x00, 0x00});
            }

            return stream.toByteArray();
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "bre", "gpd");
        } finally {
            try {
                stream.close();
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "bre", "gred");
            }
        }
        // Reached only after an exception; the single 0x00 byte replaces any partial output.
        return new byte[]{0x00};
    }

    /** Signature block: exists flag (1B) + length prefix + body bytes */
    public final byte[] buildSignatureBlock() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            byte[] bodyData = getBodyBytes();
            // A present body gives 0x01, its length and the bytes; null or empty gives a lone
            // 0x00, as does a failure, so the two cannot be told apart in the output.
            if (bodyData != null && bodyData.length != 0) {
                stream.write(new byte[]{0x01});
                stream.write(ByteUtil.toLengthBytes(bodyData.length));
                stream.write(bodyData);
                return stream.toByteArray();
            } else {
                stream.write(new byte[]{0x00});
                return stream.toByteArray();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "bre", "grrd");
        } finally {
            try {
                stream.close();
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "bre", "grrd");
            }
        }
        return new byte[]{0x00};
    }

    /** Compressed block: exists flag (1B) + length prefix + compressed payload */
    public final byte[] buildCompressedBlock() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            byte[] payloadArr = getRawPayload();
            if (payloadArr != null && payloadArr.length != 0) {
                stream.write(new byte[]{0x01});
                // The length prefix counts the compressed bytes, not the raw payload.
                byte[] compressedArr = CompressUtil.compress(payloadArr);
                stream.write(ByteUtil.toLengthBytes(compressedArr.length));
                stream.write(compressedArr);
                return stream.toByteArray();
            } else {
                stream.write(new byte[]{0x00});
                return stream.toByteArray();
            }
        } catch (Throwable th) {
            ErrorReporter.reportError(th, "bre", "gred");
        } finally {
            try {
                stream.close();
            } catch (Throwable e) {
                ErrorReporter.reportError(e, "bre", "gred");
            }
        }
        return new byte[]{0x00};
    }
}
