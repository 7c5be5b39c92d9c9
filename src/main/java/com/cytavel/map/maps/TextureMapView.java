/*
 * Texture-backed counterpart of MapView: a FrameLayout whose private constructor creates a
 * TextureMapViewWrapper and attaches it to itself. getMap builds one HLMap from the wrapper's map
 * object on the first call and caches it in the map field. Lifecycle calls, including onLowMemory,
 * go straight to the wrapper, so the hosting screen must forward each of them.
 */
package com.cytavel.map.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytavel.map.maps.wrappers.gaode.TextureMapViewWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("DeprecatedIsStillUsed")
public class TextureMapView extends FrameLayout {
	private HLMap map;
	private final TextureMapViewWrapper wrapper;

	public TextureMapView(@Nonnull Context context) {
		this(context, null, 0);
	}

	public TextureMapView(@Nonnull Context context, HLMapOptions options) {
		this(context, null, 0, options);
	}


	public TextureMapView(@Nonnull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TextureMapView(@Nonnull Context context,
						  @Nullable AttributeSet attrs,
						  int defStyle) {
		this(context, attrs, defStyle, null);
	}

	/**
	 * All public constructors chain here. Options are supplied only by the two-argument options
	 * constructor, which passes null attributes.
	 */
	private TextureMapView(@Nonnull Context context,
						   @Nullable AttributeSet attrs,
						   int defStyle,
						   @Nullable HLMapOptions options) {
		super(context, attrs, defStyle);
		wrapper = new TextureMapViewWrapper(context, attrs, defStyle, options);
		wrapper.attachTo(this);
	}

	@SuppressWarnings("unused")
	public HLMap getMap() {
		if (null == map) {
			map = new HLMap(this.wrapper.getMapWrapper());
		}
		return map;
	}

	@SuppressWarnings("unused")
	public final void onCreate(Bundle savedInstanceState) {
		wrapper.create(savedInstanceState);
	}

	@SuppressWarnings("unused")
	public final void onDestroy() {
		wrapper.destroy();
	}

	/**
	 * Unlike the other lifecycle forwarders, this method is not final, so a subclass may override
	 * it.
	 */
	public void onLowMemory() {
		wrapper.onLowMemory();
	}

	@SuppressWarnings("unused")
	public final void onPause() {
		wrapper.pause();
	}


	@SuppressWarnings("unused")
	public final void onResume() {
		wrapper.resume();
	}

	@SuppressWarnings("unused")
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		wrapper.saveState(savedInstanceState);
	}

}
