/*
 * Base for option types; its clone narrows Object.clone's result and leaves the checked exception
 * to subclasses.
 */
package com.cytavel.map.maps.model;

import android.os.Parcelable;

import javax.annotation.Nonnull;

public abstract class BaseOptions implements Parcelable, Cloneable {
	@Nonnull
	public BaseOptions clone() throws CloneNotSupportedException {
		return (BaseOptions) super.clone();
	}
}
