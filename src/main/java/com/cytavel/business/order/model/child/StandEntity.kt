/*
 * Groups an icon string with left, center and right TextEntity pieces and makes the group
 * Parcelable. Each nested piece is written as its own Parcelable and read back in the same order.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class StandEntity(val icon: String? = null,//icon
                       val left: TextEntity? = null,//左边文字
                       val center: TextEntity? = null,//中间文字
                       val right: TextEntity? = null//右边文字
) : Parcelable {
    /**
     * Each TextEntity is read with its class's own class loader, and a piece written as null reads
     * back as null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readParcelable<TextEntity>(TextEntity::class.java.classLoader),
            parcel.readParcelable<TextEntity>(TextEntity::class.java.classLoader),
            parcel.readParcelable<TextEntity>(TextEntity::class.java.classLoader)) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = with(parcel) {
        writeString(icon)
        writeParcelable(left, flags)
        writeParcelable(center, flags)
        writeParcelable(right, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field Android needs to
     * rebuild it.
     */
    companion object CREATOR : Parcelable.Creator<StandEntity> {
        override fun createFromParcel(parcel: Parcel): StandEntity {
            return StandEntity(parcel)
        }

        override fun newArray(size: Int): Array<StandEntity?> {
            return arrayOfNulls(size)
        }
    }


}
