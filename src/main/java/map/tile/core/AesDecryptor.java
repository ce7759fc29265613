/*
 * Decrypts a key-prefixed AES/CBC/PKCS5Padding buffer using IV bytes from CommonUtils. Any failure
 * is logged and comes back as a null result instead of an exception.
 */
package map.tile.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor
{
    public static final byte[] IV = {/*SUPPRESS CHECKSTYLE*/0,1,1,2,3,5,8,13,8,7,6,5,4,3,2,1};

    static
    {
        new IvParameterSpec(IV);
    }

    // the first 16 bytes of the input are the key, the rest is the ciphertext
    public static byte[] decrypt(byte[] inputBytes)
    {
        try
        {
            int len = 16;
            byte[] key = new byte[len];
            // Fewer than 16 bytes gives a negative array size here, and a null input fails when
            // its length is read. Both reach the catch, which logs length 0 for null and returns
            // null.
            byte[] editedInput = new byte[inputBytes.length - len];
            System.arraycopy(inputBytes, 0, key, 0, len);
            System.arraycopy(inputBytes, len, editedInput, 0, inputBytes.length - len);

            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivSpec = new IvParameterSpec(CommonUtils.getIvBytes());
            aesCipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return aesCipher.doFinal(editedInput);
        }
        catch (Throwable e)
        {
            ErrorLogger3.logError(e, "Encrypt", "decryptRsponse length = " + (inputBytes != null ? inputBytes.length : 0));
            return null;
        }
    }
}
