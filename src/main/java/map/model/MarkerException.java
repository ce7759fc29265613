/*
 * Unchecked exception that Marker throws, either wrapping a RemoteException from a delegate call
 * or carrying a message.
 */
package map.model;

import android.os.RemoteException;

public final class MarkerException extends RuntimeException
{
    public MarkerException(String str)
    {
        super(str);
    }

    public MarkerException(RemoteException remoteException)
    {
        super(remoteException);
    }
}
