/*
 * A Parcelable builder that collects an arc's three points and its stroke width, colour, z-index
 * and visibility; each setter returns this, so calls can be chained. The defaults are width 10,
 * opaque black, z-index 0 and visible, while the points stay null until point is called.
 * writeToParcel and the private Parcel constructor must keep the same field order, because CREATOR
 * relies on it to rebuild instances.
 */
package com.cytavel.map.maps.model;

import android.graphics.Color;
import android.os.Parcel;

import com.google.common.base.Preconditions;

import javax.annotation.Nonnull;

public final class ArcOptions extends BaseOptions {
	public static final Creator<ArcOptions> CREATOR = new Creator<ArcOptions>() {
		@Override
		public ArcOptions createFromParcel(Parcel source) {
			return new ArcOptions(source);
		}

		@Override
		public ArcOptions[] newArray(int size) {
			return new ArcOptions[size];
		}
	};
	private LatLng startPoint;
	private LatLng passedPoint;
	private LatLng endPoint;
	private float strokeWidth = 10;
	private int strokeColor = Color.BLACK;
	private float zIndex = 0;
	private boolean isVisible = true;

	public ArcOptions() {
	}

	private ArcOptions(Parcel source) {
		this.startPoint = source.readParcelable(LatLng.class.getClassLoader());
		this.passedPoint = source.readParcelable(LatLng.class.getClassLoader());
		this.endPoint = source.readParcelable(LatLng.class.getClassLoader());
		this.strokeWidth = source.readFloat();
		this.strokeColor = source.readInt();
		this.zIndex = source.readFloat();
		this.isVisible = source.readByte() != 0;
	}

	/**
	 * All three points are checked before any is stored. A null argument therefore throws
	 * NullPointerException and leaves the earlier points unchanged.
	 */
	public ArcOptions point(@Nonnull LatLng start, @Nonnull LatLng passed, @Nonnull LatLng end) {
		Preconditions.checkNotNull(start);
		Preconditions.checkNotNull(passed);
		Preconditions.checkNotNull(end);
		this.startPoint = start;
		this.passedPoint = passed;
		this.endPoint = end;
		return this;
	}

	public ArcOptions strokeWidth(float width) {
		this.strokeWidth = width;
		return this;
	}

	public ArcOptions strokeColor(int color) {
		this.strokeColor = color;
		return this;
	}


	public ArcOptions zIndex(float zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public ArcOptions visible(boolean visible) {
		this.isVisible = visible;
		return this;
	}

	/**
	 * This is a shallow copy from Object.clone, so the copy shares the same LatLng instances.
	 * BaseOptions is Cloneable, so Object.clone does not throw CloneNotSupportedException for this
	 * class.
	 */
	@Nonnull
	@Override
	public ArcOptions clone() {
		try {
			return (ArcOptions) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	public LatLng getEnd() {
		return this.endPoint;
	}

	public LatLng getPassed() {
		return this.passedPoint;
	}

	public LatLng getStart() {
		return this.startPoint;
	}

	public int getStrokeColor() {
		return this.strokeColor;
	}

	public float getStrokeWidth() {
		return this.strokeWidth;
	}

	public float getZIndex() {
		return this.zIndex;
	}

	public boolean isVisible() {
		return this.isVisible;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written in this order: start, passed and end point, then width, colour
		// and z-index, then visibility.
		dest.writeParcelable(this.startPoint, flags);
		dest.writeParcelable(this.passedPoint, flags);
		dest.writeParcelable(this.endPoint, flags);
		dest.writeFloat(this.strokeWidth);
		dest.writeInt(this.strokeColor);
		dest.writeFloat(this.zIndex);
		// Visibility travels as one byte, 1 for true and 0 for false; the reader treats any
		// nonzero byte as true.
		dest.writeByte(this.isVisible ? (byte) 1 : (byte) 0);
	}
}
