/*
 * Hashes strings or bytes with a MessageDigest whose algorithm name comes from CommonUtils.decode,
 * returning raw bytes or hex text. Strings are encoded with CommonUtils.toUtf8Bytes first. The
 * variants differ in failure handling: digest and md5BytesSafe report through ErrorReporter, while
 * md5Bytes prints the stack trace.
 */
package map.tile.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtil {
    public static String md5Hex(String str) {
        if (str == null) {
            // A null input gives null output without hashing.
            return null;
        } else {
            return CommonUtils.toHex(md5BytesSafe(str));
        }
    }

    public static String md5HexOfBytes(byte[] data) {
        // Goes through digest, so a failure passes a null array to toHex.
        return CommonUtils.toHex(digest(data, CommonUtils.decode("ETUQ1")));
    }

    public static byte[] digest(byte[] data, String algorithm) {
        byte[] digest = null;

        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            md.update(data);
            digest = md.digest();
        } catch (Throwable e) {
            // On failure the error is reported and null is returned.
            ErrorReporter.reportError(e, "MD5", "gmb");
        }

        return digest;
    }

    public static String md5HexUtf8(String str) {
        return CommonUtils.toHexString(md5Bytes(str));
    }

    public static byte[] md5Bytes(String str) {
        try {
            return md5Raw(str);
        } catch (Throwable e) {
            e.printStackTrace();
            // Failures give an empty array rather than null.
            return new byte[0];
        }
    }

    public static byte[] md5BytesSafe(String str) {
        try {
            return md5Raw(str);
        } catch (Throwable e) {
            ErrorReporter.reportError(e, "MD5", "gmb");
            return new byte[0];
        }
    }

    public static byte[] md5Raw(String str) throws NoSuchAlgorithmException {
        if (str == null) {
            // A null string returns null, which the callers pass on unchanged.
            return null;
        } else {
            MessageDigest md = MessageDigest.getInstance(CommonUtils.decode("ETUQ1"));
            md.update(CommonUtils.toUtf8Bytes(str));
            return md.digest();
        }
    }
}
