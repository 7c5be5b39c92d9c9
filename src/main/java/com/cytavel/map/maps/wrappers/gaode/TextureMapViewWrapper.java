package com.cytavel.map.maps.wrappers.gaode;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMapOptions;
import com.cytavel.map.maps.HLMapOptions;
import com.cytavel.map.maps.TextureMapView;

import javax.annotation.Nonnull;

/**
 * Wraps an AMap TextureMapView. create, resume, pause, saveState and destroy forward to the matching
 * TextureMapView lifecycle calls, so the host has to call them at those points.
 */
public final class TextureMapViewWrapper extends BaseWrapper<TextureMapView, com.amap.api.maps.TextureMapView> {
    private MapWrapper mapWrapper;

    public TextureMapViewWrapper(
            Context context,
            AttributeSet attributeSet,
            int defStyle,
            HLMapOptions mapOptions) {
        this(createTextureMapView(context, attributeSet, defStyle, mapOptions));
    }

    public TextureMapViewWrapper(@Nonnull com.amap.api.maps.TextureMapView mapView) {
        super(mapView);
    }

    private static com.amap.api.maps.TextureMapView createTextureMapView(Context context, AttributeSet attributeSet, int defStyle, HLMapOptions mapOptions) {
        com.amap.api.maps.TextureMapView amapMapView;
        AMapOptions amapMapOptions = Converter.Opt.toAmapMapOptions(mapOptions);
        // Converted options take priority. attributeSet and defStyle are used only when the
        // options convert to null and attributeSet is present. With neither, the plain context
        // constructor is used.
        if (amapMapOptions != null) {
            amapMapView = new com.amap.api.maps.TextureMapView(context, amapMapOptions);
        } else if (attributeSet == null) {
            amapMapView = new com.amap.api.maps.TextureMapView(context);
        } else {
            amapMapView = new com.amap.api.maps.TextureMapView(context, attributeSet, defStyle);
        }
        return amapMapView;
    }

    public MapWrapper getMapWrapper() {
        // Built on the first call and cached, so every later call returns the same MapWrapper
        // around the delegate's map.
        if (mapWrapper == null) {
            mapWrapper = new MapWrapper(getDelegate().getMap());
        }
        return mapWrapper;
    }

    public void create(Bundle savedInstanceState) {
        getDelegate().onCreate(savedInstanceState);
    }

    public void attachTo(FrameLayout frameLayout) {
        // The view fills the frame in both directions.
        frameLayout.addView(getDelegate(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        // Wrapped state is cleared while the delegate is still alive, before onDestroy tears it
        // down.
        clearAll();
        getDelegate().onDestroy();
    }

    public void saveState(Bundle outState) {
        getDelegate().onSaveInstanceState(outState);
    }

    public void pause() {
        getDelegate().onPause();
    }

    public void resume() {
        getDelegate().onResume();
    }

    public void onLowMemory() {
        getDelegate().onLowMemory();
    }


    @Override
    public void clearAll() {
        // The map wrapper is created lazily and may not exist yet
        if (mapWrapper != null) {
            // The map wrapper is cleared before this wrapper's own state.
            mapWrapper.clearAll();
        }
        super.clearAll();
    }
}
