/*
 * Carries one optional message decoded from JSON, skipping unknown keys, and moves it through
 * Android Parcels or Java serialization.
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PassengerVerifyPlatformJoin(var msg: String? = null) : Parcelable,
    Serializable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    // Only msg is written, so createFromParcel reads back exactly one string.
    parcel.writeString(msg)
  }

  companion object {
    /**
     * Android looks up this static CREATOR to rebuild instances.
     */
    @JvmField
    val CREATOR = object : Parcelable.Creator<PassengerVerifyPlatformJoin> {
      override fun createFromParcel(parcel: Parcel): PassengerVerifyPlatformJoin {
        return PassengerVerifyPlatformJoin(parcel.readString())
      }

      override fun newArray(size: Int): Array<PassengerVerifyPlatformJoin?> {
        return arrayOfNulls(size)
      }
    }
  }
}
