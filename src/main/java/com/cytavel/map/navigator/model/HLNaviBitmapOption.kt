/*
 * Bundles optional car, start and end marker bitmaps so they can pass through a Parcel. Each is
 * written and read as a nullable parcelable, in the same fixed order.
 */
package com.cytavel.map.navigator.model

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

class HLNaviBitmapOption(
    var carBitmap: Bitmap? = null,
    var startBitmap: Bitmap? = null,
    var endBitmap: Bitmap? = null,
) : Parcelable {
    /**
     * Reads car, start and end in the order writeToParcel wrote them; changing one order without
     * the other would swap the bitmaps.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Bitmap::class.java.classLoader),
        parcel.readParcelable(Bitmap::class.java.classLoader),
        parcel.readParcelable(Bitmap::class.java.classLoader)
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Passes the caller's flags on to each bitmap's own parceling.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(carBitmap, flags)
        parcel.writeParcelable(startBitmap, flags)
        parcel.writeParcelable(endBitmap, flags)
    }

    companion object CREATOR : Parcelable.Creator<HLNaviBitmapOption> {
        override fun createFromParcel(parcel: Parcel): HLNaviBitmapOption {
            return HLNaviBitmapOption(parcel)
        }

        override fun newArray(size: Int): Array<HLNaviBitmapOption?> {
            return arrayOfNulls(size)
        }
    }
}
