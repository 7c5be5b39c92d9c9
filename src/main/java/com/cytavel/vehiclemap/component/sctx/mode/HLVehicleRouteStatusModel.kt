/*
 * Holds four route figures, distance and remainingDistance as floats and time and estimatedTime as
 * longs, and parcels them in declaration order.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable

/**
 * 路线状态信息
 *
 */
data class HLVehicleRouteStatusModel(
    var distance: Float = 0.0f,
    var time: Long = 0,
    var remainingDistance: Float = 0.0f,
    var estimatedTime: Long = 0
) : Parcelable {

    /**
     * Order is float, long, float, long; createFromParcel reads with matching types, and any
     * mismatch would shift every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeFloat(distance)
        dest.writeLong(time)
        dest.writeFloat(remainingDistance)
        dest.writeLong(estimatedTime)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehicleRouteStatusModel> =
            object : Parcelable.Creator<HLVehicleRouteStatusModel> {
                override fun createFromParcel(source: Parcel): HLVehicleRouteStatusModel {
                    // Named arguments only label the constructor slots; the reads still run top to
                    // bottom, matching the write order.
                    return HLVehicleRouteStatusModel(
                        distance = source.readFloat(),
                        time = source.readLong(),
                        remainingDistance = source.readFloat(),
                        estimatedTime = source.readLong()
                    )
                }

                override fun newArray(size: Int): Array<HLVehicleRouteStatusModel?> = arrayOfNulls(size)
            }
    }
}
