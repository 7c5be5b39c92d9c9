/*
 * Holds walking-route style values: color, width, texture resource and whether to use a texture.
 * WalkRouteOverlay reads them from the shared instance while building its line. Setters return the
 * same object so calls can be chained.
 */
package com.cytavel.mapbundle.overlay;

import android.graphics.Color;

import com.cytavel.hellobikeatlas.R;

public class WalkOverlayStyleManager {
    private int color;
    private float width;
    private int iconResId;
    private boolean useTexture;
    /**
     * Created when the class loads. The constructor is public, so other instances can exist, but
     * getInstance returns only this one.
     */
    private static WalkOverlayStyleManager instance = new WalkOverlayStyleManager();

    /**
     * Defaults are blue, width 40 and the map_line texture, with texture use on.
     */
    public WalkOverlayStyleManager() {
        this.color = Color.BLUE;
        this.width = 40.0F;
        this.iconResId = R.drawable.map_line;
        this.useTexture = true;
    }

    public static WalkOverlayStyleManager getInstance() {
        return instance;
    }

    public WalkOverlayStyleManager setWidth(float width) {
        this.width = width;
        return this;
    }

    public WalkOverlayStyleManager setColor(int color) {
        this.color = color;
        return this;
    }

    public WalkOverlayStyleManager setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    public int getColor() {
        return this.color;
    }

    public WalkOverlayStyleManager setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public float getWidth() {
        return this.width;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public boolean isUseTexture() {
        return this.useTexture;
    }
}
