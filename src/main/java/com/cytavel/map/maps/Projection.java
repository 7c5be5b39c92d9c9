/*
 * Converts between geographic LatLng values and screen Points and reports the visible region,
 * forwarding each call to a ProjectionWrapper that is held for the object's whole life.
 */
package com.cytavel.map.maps;

import android.graphics.Point;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.VisibleRegion;
import com.cytavel.map.maps.wrappers.gaode.ProjectionWrapper;

import javax.annotation.Nonnull;

public class Projection {
	final ProjectionWrapper wrapper;

	/**
	 * Package-private, so only this package creates projections. A null wrapper here, or a null
	 * argument to a conversion, throws NullPointerException before the wrapper is reached.
	 */
	Projection(@Nonnull ProjectionWrapper wrapper) {
		Preconditions.checkNotNull(wrapper);
		this.wrapper = wrapper;
	}

	@Nonnull
	public Point toScreenLocation(@Nonnull LatLng latLng) {
		Preconditions.checkNotNull(latLng);
		return wrapper.toScreenLocation2(latLng);
	}

	public LatLng fromScreenLocation(@Nonnull Point point) {
		Preconditions.checkNotNull(point);
		return wrapper.fromScreenLocation2(point);
	}

	@Nonnull
	public VisibleRegion getVisibleRegion() {
		return wrapper.getVisibleRegion2();
	}
}
