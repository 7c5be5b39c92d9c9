/*
 * An arc overlay that delegates its id, removal, stroke, visibility and z-index to an ArcWrapper
 * and registers itself as that wrapper's host. It plugs into BaseOverlay's animation support. Only
 * alpha animations and animation sets are accepted, and each alpha frame rewrites the alpha of the
 * stroke colour through the wrapper.
 */
package com.cytavel.map.maps.model;

import android.animation.ValueAnimator;

import com.blankj.utilcode.util.ColorUtils;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.model.animation.HLAnimation;
import com.cytavel.map.maps.wrappers.gaode.ArcWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class Arc extends BaseOverlay {

	private final ArcWrapper wrapper;

	public Arc(@Nonnull ArcWrapper wrapper) {
		Preconditions.checkNotNull(wrapper);
		this.wrapper = wrapper;
		wrapper.setHost(this);
	}

	/**
	 * Sets pass this check so that BaseOverlay can recurse into their children. Non-alpha children
	 * are then skipped by the same check.
	 */
	@Override
	protected boolean isValidateAnimation(@Nonnull HLAnimation.Type type) {
		return type == HLAnimation.Type.TYPE_ALPHA || type == HLAnimation.Type.TYPE_SET;
	}

	/**
	 * Nothing is saved here. Each alpha frame reads the current stroke colour instead of a stored
	 * one.
	 */
	@Override
	protected void backup() {
	}

	/**
	 * Keeps the RGB part of the current stroke colour and replaces its alpha with the animator's
	 * current value. That value must be a Float, or the cast throws ClassCastException.
	 */
	@SuppressWarnings("unused")
	private void alphaUpdateCallback(ValueAnimator animation) {
		int color = getStrokeColor();
		float alpha = (float) animation.getAnimatedValue();
		color = ColorUtils.setAlphaComponent(color, alpha);
		setStrokeColor(color);
	}

	/**
	 * Returns null for a null type and for every type other than TYPE_ALPHA, including TYPE_SET,
	 * whose children receive their listeners one by one.
	 */
	@Nullable
	@Override
	protected ValueAnimator.AnimatorUpdateListener generateUpdateListener(@Nullable HLAnimation.Type type) {
		if (null == type) {
			return null;
		}

		ValueAnimator.AnimatorUpdateListener listener = null;
		switch (type) {
			case TYPE_ALPHA:
				listener = animation -> Arc.this.alphaUpdateCallback(animation);
				break;
			default:
				//do nothing
		}
		return listener;
	}

	@Override
	public OverlayType getOverlayType() {
		return OverlayType.OVERLAY_TYPE_ARC;
	}


	@Nonnull
	public String getId() {
		return this.wrapper.getId2();
	}

	public void remove() {
		this.wrapper.remove2();
	}

	public void setStrokeColor(int color) {
		this.wrapper.setStrokeColor2(color);
	}

	public void setStrokeWidth(float linewidth) {
		this.wrapper.setStrokeWidth2(linewidth);
	}

	public void setVisible(boolean visible) {
		this.wrapper.setVisible2(visible);
	}

	public void setZIndex(float zIndex) {
		this.wrapper.setZIndex2(zIndex);
	}


	public int getStrokeColor() {
		return wrapper.getStrokeColor2();
	}


	public float getStrokeWidth() {
		return wrapper.getStrokeWidth2();
	}


	public float getZIndex() {
		return wrapper.getZIndex2();
	}

	public boolean isVisible() {
		return wrapper.isVisible2();
	}

	/**
	 * Two arcs are equal when their wrappers are equal. hashCode uses the same wrapper, so the two
	 * methods stay consistent.
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj){
			return true;
		}
		if(!(obj instanceof Arc)){
			return false;
		}
		Arc arc = (Arc) obj;
		return this.wrapper.equals(arc.wrapper);
	}

	@Override
	public int hashCode() {
		return this.wrapper.hashCode();
	}
}
