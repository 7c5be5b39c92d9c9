/*
 * Holds a nullable coupon name and icon URL and makes them Parcelable. CREATOR rebuilds an
 * instance through the Parcel constructor.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CouponEntity(
    val name: String? = null,
    val iconUrl: String? = null
) : Parcelable {
    /**
     * The reads must follow the write order in writeToParcel, name and then iconUrl. Both are
     * plain strings, so a mismatch would not fail; it would silently swap the two values.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(iconUrl)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CouponEntity> = object : Parcelable.Creator<CouponEntity> {
            override fun createFromParcel(source: Parcel): CouponEntity = CouponEntity(source)
            override fun newArray(size: Int): Array<CouponEntity?> = arrayOfNulls(size)
        }
    }
}
