/*
 * Holds the four corners of the ground area the camera sees, plus the bounds that enclose them, as
 * an immutable value that can be passed between Android processes as a Parcelable. The private
 * Parcel constructor reads the five fields in the same order that writeToParcel writes them, so
 * the two must always change together. equals, hashCode and toString all cover the same five
 * fields.
 */
package com.cytavel.map.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.common.base.MoreObjects;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * This class represents a quadrilateral area of the floor inside the perspective of a camera on the map. This area is in general shown as trapezoid on the map.
 */
public final class VisibleRegion implements Parcelable {

  /**
   * Creator for parcelable that deserializes VisibleRegion objects.
   */
  public static final Creator<VisibleRegion> CREATOR =
      new Creator<VisibleRegion>() {
        @Override
        public VisibleRegion createFromParcel(final Parcel source) {
          // Rebuilds an instance through the private Parcel constructor, which relies on the field
          // order set by writeToParcel.
          return new VisibleRegion(source);
        }

        @Override
        public VisibleRegion[] newArray(final int size) {
          // Returns an array of nulls that the Parcel machinery then fills.
          return new VisibleRegion[size];
        }
      };
  public final LatLng nearLeft;

  public final LatLng nearRight;

  public final LatLng farLeft;

  public final LatLng farRight;

  /**
   * The bounds of the area.
   */
  public final LatLngBounds latLngBounds;

  /**
   * Reads in the order nearLeft, nearRight, farLeft, farRight, latLngBounds, which matches
   * writeToParcel. Each read passes the class loader of its target type so that the nested
   * parcelable can be created.
   */
  private VisibleRegion(final Parcel in) {
    this.nearLeft = in.readParcelable(LatLng.class.getClassLoader());
    this.nearRight = in.readParcelable(LatLng.class.getClassLoader());
    this.farLeft = in.readParcelable(LatLng.class.getClassLoader());
    this.farRight = in.readParcelable(LatLng.class.getClassLoader());
    this.latLngBounds = in.readParcelable(LatLngBounds.class.getClassLoader());
  }

  /**
   * Creates a new VisibleRegion object.
   */
  public VisibleRegion(
      @Nonnull LatLng nearLeft,
      @Nonnull LatLng nearRight,
      @Nonnull LatLng farLeft,
      @Nonnull LatLng farRight,
      @Nonnull LatLngBounds latLngBounds) {
    // The arguments are stored as given. equals calls methods on every field, so each argument
    // must be non-null.
    this.nearLeft = nearLeft;
    this.nearRight = nearRight;
    this.farLeft = farLeft;
    this.farRight = farRight;
    this.latLngBounds = latLngBounds;
  }

  @Override
  public int describeContents() {
    // No special contents such as file descriptors are written, so no flags are reported.
    return 0;
  }

  @Override
  public boolean equals(final Object o) {
    // A region is always equal to itself, so the field comparison can be skipped.
    if (o == this) {
      return true;
    }

    // instanceof is also false for null, so a null argument returns false here.
    if (!(o instanceof VisibleRegion)) {
      return false;
    }

    VisibleRegion other = (VisibleRegion) o;
    // All five parts must match. hashCode hashes the same fields, so two equal regions always get
    // the same hash.
    return nearLeft.equals(other.nearLeft)
        && nearRight.equals(other.nearRight)
        && farLeft.equals(other.farLeft)
        && farRight.equals(other.farRight)
        && latLngBounds.equals(other.latLngBounds);
  }

  @Override
  public int hashCode() {
    return Objects.hash(nearLeft, nearRight, farLeft, farRight, latLngBounds);
  }

  @Nonnull
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this)
        .add("nearLeft", nearLeft)
        .add("nearRight", nearRight)
        .add("farLeft", farLeft)
        .add("farRight", farRight)
        .add("latLngBounds", latLngBounds)
        .toString();
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    // Writes in the exact order that the Parcel constructor reads back. Reordering these lines
    // would swap corners when the object is read.
    dest.writeParcelable(nearLeft, flags);
    dest.writeParcelable(nearRight, flags);
    dest.writeParcelable(farLeft, flags);
    dest.writeParcelable(farRight, flags);
    dest.writeParcelable(latLngBounds, flags);
  }
}
