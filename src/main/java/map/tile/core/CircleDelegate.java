/*
 * Map overlay circle that holds a geographic center, a radius and stroke and fill styling, and
 * paints itself on the map canvas. Both draw and isInBounds project the center to screen pixels
 * through the owning view's controller and convert the radius with the projection's
 * getMetersPerPixel. draw returns early when the center is null, the radius is not positive or the
 * circle is hidden. The visibility and z-index setters ask the view to redraw; the other setters
 * only store values.
 */
package map.tile.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.RemoteException;

import app.map.overlay.MapOverlay;
import map.model.LatLng;

final public class CircleDelegate implements TileLayer {
    /**
     * The owning view supplies the projection for drawing, the view size for bounds checks and
     * redraw requests.
     */
    public LocationCallback view;
    /**
     * Filled once by getId and then reused, so id-based comparisons in isSameOverlay stay stable
     * for this object.
     */
    public String id;
    public LatLng center = null;
    public double radius = 0;
    public float strokeWidth = 10;
    public int strokeColor = Color.BLACK;
    public int fillColor = Color.TRANSPARENT;
    public float zIndex = 0;
    public boolean visible = true;

    public CircleDelegate(LocationCallback view) {
        this.view = view;
        try {
            // keeps the RemoteException handler reachable for the compiler
            if (false) {
                throw (RemoteException) null;
            }
            // getId generates an id on the first call, so this stores the value that later calls
            // return.
            id = getId();
        } catch (RemoteException e) {
            MapUtil.logError(e, "CircleDelegateImp",
                    "CircleDelegateIme");
        }

    }

    @Override
    public void setRadius(double radius) {
            this.radius = radius;
    }

    @Override
    public  void destroy() {
            // With the center cleared, draw returns early and isInBounds reports false.
            this.center=null;

    }

    @Override
    public  String getId() {
        if (id==null) {
            id = OverlayLayer.generateId("Circle");
        }
        return id;

    }


    @Override
    public  boolean isClickable() {
        return true;
    }

    @Override
    public  void draw(Canvas canvas) {
            if (getCenter() == null) {
                return;
            }
            if (getRadius() <= 0) {
                return;
            }
            if (!isVisible()) {
                return;
            }
            try {

                // Converts the radius value into the pixel radius passed to drawCircle below.
                float radius = view.getController().projection.getMetersPerPixel(
                        (float) getRadius());



                // Coordinates are scaled by 1E6 and truncated to int; for example, latitude 12.5
                // becomes 12500000.
                GeoPoint loc = new GeoPoint(
                        (int) (center.latitude * 1E6), (int) (center.longitude* 1E6));
                Point p = new Point();
                view.getController().projection.toScreenLocation(loc, p);


                //draw fill
                Paint paint = new Paint();
                    paint.setColor(getFillColor());
                    paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(p.x, p.y, radius, paint);

                //draw stroke
               paint.setColor(getStrokeColor());
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(getStrokeWidth());
                canvas.drawCircle(p.x, p.y, radius, paint);

            } catch (Throwable e) {
                MapUtil.logError(e, "CircleDelegateImp", "draw");
            }

    }

    @Override
    public  int getStrokeColor() {
        return this.strokeColor;
    }

    @Override
    public   float getZIndex() {
        return zIndex;
    }


    @Override
    public  int getFillColor() {
        return this.fillColor;
    }

    @Override
    public  void setStrokeColor(int color) {
        this.strokeColor=color;
    }

    @Override
    public  void setFillColor(int color) {
        this.fillColor=color;
    }

    @Override
    public  boolean isSameOverlay(MapOverlay o) throws RemoteException {
        // Checks equality first, then falls back to comparing id strings, so two instances with
        // the same id count as the same overlay.
        if(equals(o)){
            return true;
        }
        return o.getId().equals(getId());
    }


    @Override
    public void setStrokeWidth(float width) {
        strokeWidth=width;
        }

    @Override
    public void setCenter(LatLng center) {
        this.center=center;
    }


    @Override
    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    @Override
    public  int getOrder() {
        // Always reports order 0, whatever zIndex holds.
        return 0;
    }

    public  LatLng getCenter() {
        return this.center;
    }

    public  double getRadius() {
        return radius;
    }


    public  void setZIndex(float zIndex) {
        this.zIndex=zIndex;
        // A redraw is requested after the z-index changes.
        this.view.postInvalidate();

    }

    @Override
    public  boolean isVisible() {
        return visible;
    }

    @Override
    public void setVisible(boolean b) {
        this.visible=b;
        this.view.postInvalidate();
    }

    /**
     * Whether any part of the circle lies inside the map view.
     */
    @Override
    public boolean isInBounds() {
        if (center == null) {
            return false;
        }
        Point p = view.getController().projection.toScreenLocation(
                new GeoPoint((int) (center.latitude * 1E6), (int) (center.longitude * 1E6)), null);
        float r = view.getController().projection.getMetersPerPixel((float) radius);
        android.view.View mapView = view.getMapView();
        // Treats the circle as its bounding square, which counts when it overlaps the view
        // rectangle. For example, a center at x = -30 with r = 40 passes because -30 + 40 >= 0.
        return p.x + r >= 0 && p.y + r >= 0 && p.x - r <= mapView.getWidth() && p.y - r <= mapView.getHeight();
    }

    @Override
    public int hashCodeRemote() {
        // Returns Object's identity hash and ignores the id.
        return super.hashCode();
    }
}
