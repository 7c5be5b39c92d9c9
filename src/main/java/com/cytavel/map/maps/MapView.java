/*
 * Hosts a map inside a FrameLayout. The private constructor builds a MapViewWrapper from the same
 * context, attributes, style and optional HLMapOptions, then attaches that wrapper to this view.
 * getMap wraps the wrapper's map object in an HLMap once and returns that same instance on later
 * calls. The lifecycle methods only forward to the wrapper, so the hosting screen has to relay its
 * own create, resume, pause, save and destroy calls.
 */
package com.cytavel.map.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.cytavel.map.maps.wrappers.gaode.MapViewWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

@SuppressWarnings("DeprecatedIsStillUsed")
public class MapView extends FrameLayout {
	private HLMap map;

	private final MapViewWrapper wrapper;


	public MapView(@Nonnull Context context) {
		this(context, null, 0);
	}

	public MapView(@Nonnull Context context, HLMapOptions options) {
		this(context, null, 0, options);
	}


	public MapView(@Nonnull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(@Nonnull Context context, @Nullable AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	/**
	 * Every public constructor ends here. Options are non-null only through the options
	 * constructor, which passes null attributes and a zero style.
	 */
	private MapView(@Nonnull Context context,
					@Nullable AttributeSet attrs,
					int defStyle,
					@Nullable HLMapOptions options) {
		super(context, attrs, defStyle);
		wrapper = new MapViewWrapper(context, attrs, defStyle, options);
		wrapper.attachTo(this);
	}

	@SuppressWarnings("unused")
	@Nonnull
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
