/*
 * Wraps a MapMarker and forwards each call to it. Most methods do nothing, or return false or
 * null, when the delegate is null. setRotateAngle and getIcons use the delegate without a check
 * and turn a RemoteException into an unchecked MarkerException after logging it. destroy and
 * remove catch and log any exception instead of passing it on. Equality and hashing both depend on
 * the delegate.
 */
package map.model;

import app.map.overlay.MapMarker;
import map.tile.core.Logger;

import android.os.RemoteException;

import java.util.ArrayList;

public final class Marker
{
    public MapMarker delegate;
    
    public Marker(MapMarker mapMarker)
    {
        this.delegate = mapMarker;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (!(obj instanceof Marker))
        {
            return false;
        }

        if (this.delegate == null)
        {
            return false;
        }

        // Two markers are equal when this delegate's equalsMarker accepts the other's delegate; a
        // marker without a delegate equals nothing, not even itself.
        return this.delegate.equalsMarker(((Marker)obj).delegate);
    }

    public final void setAnchor(float anchorU, float anchorV)
    {
        if (this.delegate != null)
        {
            this.delegate.setAnchor(anchorU, anchorV);
        }
    }

    public final boolean isVisible()
    {
        if (this.delegate == null)
        {
            return false;
        }
        
        return this.delegate.isVisible();
    }

    public final void setRotateAngle(float rotation)
    {
        try
        {
            MapMarker mapMarker = this.delegate;
            // A null delegate raises a NullPointerException here, which escapes because only
            // RemoteException is caught.
            mapMarker.setRotation(rotation);
        }
        catch (RemoteException e)
        {
            Logger.logError(e, "Marker", "setRotateAngle");
            throw new MarkerException(e);
        }
    }

    public final void destroy()
    {
        try
        {
            if (this.delegate != null)
            {
                // destroy only calls hideInfoWindow; taking the marker off is what remove does.
                this.delegate.hideInfoWindow();
            }
        }
        catch (Exception exc)
        {
            Logger.logError(exc, "Marker", "destroy");
        }
    }

    public final ArrayList<BitmapDescriptor> getIcons()
    {
        try
        {
            MapMarker mapMarker = this.delegate;
            return mapMarker.getIcons();
        }
        catch (RemoteException e)
        {
            Logger.logError(e, "Marker", "getIcons");
            throw new MarkerException(e);
        }
    }

    public final LatLng getPosition()
    {
        if (this.delegate == null)
        {
            return null;
        }

        return this.delegate.getPosition();
    }

    @Override
    public final int hashCode()
    {
        MapMarker mapMarker = this.delegate;

        if (mapMarker == null)
        {
            // Without a delegate the identity hash is used, which stays consistent because such a
            // marker equals nothing.
            return super.hashCode();
        }

        // With a delegate the hash is its index, so markers that equalsMarker calls equal must
        // share an index.
        return mapMarker.getIndex();
    }

    public final void remove()
    {
        try
        {
            if (this.delegate != null)
            {
                this.delegate.remove();
            }
        }
        catch (Exception exc)
        {
            Logger.logError(exc, "Marker", "remove");
        }
    }

    public final void setIcon(BitmapDescriptor bitmapDescriptor)
    {
        // A null descriptor is ignored rather than clearing the icon.
        if (this.delegate != null && bitmapDescriptor != null)
        {
            this.delegate.setIcon(bitmapDescriptor);
        }
    }

    public final void setPosition(LatLng geoPoint)
    {
        if (this.delegate != null)
        {
            this.delegate.setPosition(geoPoint);
        }
    }

    public final void setVisible(boolean visible)
    {
        if (this.delegate != null)
        {
            this.delegate.setVisible(visible);
        }
    }
}
