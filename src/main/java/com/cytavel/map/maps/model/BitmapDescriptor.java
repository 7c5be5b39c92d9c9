/*
 * A Parcelable, cloneable image handle that forwards bitmap access, size, recycling, equality and
 * parceling to a BitmapDescriptorWrapper. The public constructor registers this object as the
 * wrapper's host. The Parcel constructor instead builds the wrapper from the parcel, and
 * writeToParcel lets the wrapper write, so the wrapper owns the parcel format on both sides.
 */
package com.cytavel.map.maps.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.Preconditions;
import com.cytavel.map.maps.wrappers.gaode.BitmapDescriptorWrapper;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class BitmapDescriptor implements Parcelable, Cloneable {


	public static final Creator<BitmapDescriptor> CREATOR = new Creator<BitmapDescriptor>() {
		@Override
		public BitmapDescriptor createFromParcel(Parcel source) {
			return new BitmapDescriptor(source);
		}

		@Override
		public BitmapDescriptor[] newArray(int size) {
			return new BitmapDescriptor[size];
		}
	};
	private final BitmapDescriptorWrapper wrapper;

	public BitmapDescriptor(@Nonnull BitmapDescriptorWrapper wrapper) {
		Preconditions.checkNotNull(wrapper);
		this.wrapper = wrapper;
		this.wrapper.setHost(this);
	}

	/**
	 * Unlike the public constructor, this one does not call setHost on the wrapper it builds.
	 */
	private BitmapDescriptor(Parcel parcel) {
		this.wrapper = new BitmapDescriptorWrapper(parcel);
	}

    public Bitmap getBitmap(){
        return wrapper.getBitmap2();
    }

    public int getHeight(){
        return wrapper.getHeight2();
    }

    public int getWidth(){
        return wrapper.getWidth2();
    }

    public void recycle(){
        wrapper.recycle2();
    }

	@Override
	@Nonnull
	public BitmapDescriptor clone() {
		try{
			// The result of super.clone is discarded. The copy is a new descriptor around
			// wrapper.copy(), so the original and the copy hold separate wrapper objects.
			super.clone();
		}catch (CloneNotSupportedException e){
			throw new RuntimeException(e);
		}
		return new BitmapDescriptor(this.wrapper.copy());
	}

	@Override
	public int describeContents() {
		return 0;
	}

    @Override
    public boolean equals(@Nullable Object obj) {
        // A null or a different type is unequal; otherwise the wrappers decide, which matches
        // hashCode.
        if(obj == null){
            return false;
        }
        if(!(obj instanceof BitmapDescriptor)){
            return false;
        }
        BitmapDescriptor other = (BitmapDescriptor) obj;
        return this.wrapper.equals(other.wrapper);
    }

    @Override
    public int hashCode() {
        return this.wrapper.hashCode();
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
		this.wrapper.writeToParcel2(dest, flags);
	}

	/**
	 * Returns whatever object the wrapper exposes, typed only as Object.
	 */
	@Nonnull
	public Object getDelegate(){
		return this.wrapper.getDelegate();
	}

	@Nonnull
	@SuppressWarnings("unused")
	public BitmapDescriptorWrapper getWrapper(){
		return wrapper;
	}
}
