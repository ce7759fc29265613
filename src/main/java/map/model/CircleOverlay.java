/*
 * Wraps a MapCircle delegate in a thin layer. Each getter and setter forwards to the delegate.
 * With no delegate, setters do nothing and getters return 0, 0.0, "" or false. Any RemoteException
 * is logged and rethrown as a MarkerException. equals and hashCode also go through the delegate,
 * so whether two wrappers match depends on its isSameOverlay and hashCodeRemote, not on the
 * wrapper objects.
 */
package map.model;

import map.tile.core.Logger;
import app.map.overlay.MapCircle;

import android.os.RemoteException;

public final class CircleOverlay {

    /**
     * May be null, and every method checks for that before using it.
     */
    public final MapCircle delegate;

    public CircleOverlay(MapCircle delegate) {
        this.delegate = delegate;
    }

    public final void setStrokeColor(int color) {

        // The methods declare no throws clause, so MarkerException must be unchecked, and callers
        // are not forced to handle the remote failure.
        try {
            if (delegate == null) {
                return;
            }
            delegate.setStrokeColor(color);
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "setStrokeColor");
            throw new MarkerException(remoteException);
        }
    }

    public final int getFillColor() {

        try {
            if (delegate == null) {
                // Without a delegate the result is 0, which is also the ARGB value of fully
                // transparent black, so callers cannot tell the two cases apart.
                return 0;
            }
            return delegate.getFillColor();
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "getFillColor");
            throw new MarkerException(remoteException);
        }
    }

    public final String getId() {

        try {
            if (delegate == null) {
                // Without a delegate the id is the empty string.
                return "";
            }
            return delegate.getId();
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "getId");
            throw new MarkerException(remoteException);
        }
    }

    public final int getStrokeColor() {

        try {
            if (delegate == null) {

                return 0;
            }

            return delegate.getStrokeColor();
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "getStrokeColor");
            throw new MarkerException(remoteException);
        }
    }

    public final float getStrokeWidth() {

        try {
            if (delegate == null) {

                return 0.0F;
            }

            return delegate.getStrokeWidth();
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "getStrokeWidth");
            throw new MarkerException(remoteException);
        }
    }

    public final void setCenter(LatLng latlng) {

        try {
            if (delegate == null) {
                return;
            }

            // The center is handed over unchecked, so a null latlng reaches the delegate as it is.
            delegate.setCenter(latlng);
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "setCenter");
            throw new MarkerException(remoteException);
        }
    }

    public final boolean isVisible() {

        try {
            if (delegate == null) {
                return false;
            }
            return delegate.isVisible();
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "isVisible");
            throw new MarkerException(remoteException);
        }
    }

    public final void setFillColor(int color) {

        try {
            if (delegate == null) {
                return;
            }
            delegate.setFillColor(color);
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "setFillColor");
            throw new MarkerException(remoteException);
        }
    }

    public final void setRadius(double radius) {

        try {
            if (delegate == null) {
                return;
            }
            // The radius is passed through with no range check at this level.
            delegate.setRadius(radius);
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "setRadius");
            throw new MarkerException(remoteException);
        }
    }

    public final void setStrokeWidth(float width) {

        try {
            if (delegate == null) {
                return;
            }
            delegate.setStrokeWidth(width);
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "setStrokeWidth");
            throw new MarkerException(remoteException);
        }
    }

    public final void setVisible(boolean visible) {

        try {
            if (delegate == null) {
                return;
            }
            delegate.setVisible(visible);
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "setVisible");
            throw new MarkerException(remoteException);
        }
    }

    @Override
    public final boolean equals(Object circle) {
        // instanceof is false for null, so equals(null) returns false before the delegate is
        // touched.
        if (!(circle instanceof CircleOverlay)) {
            return false;
        }

        try {
            // A wrapper without a delegate is never equal to anything, itself included, because
            // this == circle is not checked first.
            if (delegate == null) {
                return false;
            }

            // The other wrapper's delegate may be null and is passed to isSameOverlay as it is.
            return delegate.isSameOverlay(((CircleOverlay)circle).delegate);
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "equals");
            throw new MarkerException(remoteException);
        }
    }

    @Override
    public final int hashCode() {

        try {

            if (delegate == null) {
                return 0;
            }

            // The hash comes from the delegate, so two wrappers around the same overlay can share
            // it.
            return delegate.hashCodeRemote();
        }
        catch (RemoteException remoteException) {
            Logger.logError(remoteException, "Circle", "hashCode");
            throw new MarkerException(remoteException);
        }
    }
}
