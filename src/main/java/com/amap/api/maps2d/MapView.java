/*
 * Lets a plain view host the map by wrapping the engine's fragment delegate. Every constructor
 * attaches the delegate to the context. onCreate adds the delegate's view to fill this layout, and
 * getMap wraps the delegate's controller in a facade. The other lifecycle methods forward to the
 * delegate, so a screen must call onCreate before it uses the map.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.map.model.MapFacade;
import map.tile.core.FragmentDelegate;

/**
 * The map view a screen puts in its layout. It holds the engine's FragmentDelegate, which builds
 * the map (MapDelegate) in onCreate, and hands out the map as a MapFacade. The screen forwards
 * its lifecycle: onCreate, onResume, onPause, onSaveInstanceState, onDestroy.
 */
public class MapView extends FrameLayout {
    public final FragmentDelegate delegate = new FragmentDelegate();
    public MapFacade map;

    public MapView(Context context) {
        super(context);
        delegate.onAttach(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate.onAttach(context);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        delegate.onAttach(context);
    }

    public MapFacade getMap() {
        // Made on the first call and reused afterwards, so every caller shares one facade over the
        // same controller.
        if (map == null) {
            map = new MapFacade(delegate.getMapController());
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        View view = delegate.onCreateView(null, this, savedInstanceState);
        // A child that already has a parent makes addView throw IllegalStateException, so the view
        // is added only when it is free.
        if (view.getParent() == null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void onResume() {
        // Resume goes straight to the controller, while pause, save and destroy go through the
        // delegate's own methods.
        delegate.getMapController().onResume();
    }

    public void onPause() {
        delegate.onPauseLifecycle();
    }

    public void onSaveInstanceState(Bundle outState) {
        delegate.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        delegate.onDestroyLifecycle();
    }
}
