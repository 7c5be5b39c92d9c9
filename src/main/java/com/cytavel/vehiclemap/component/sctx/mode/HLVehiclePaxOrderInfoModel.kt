/*
 * Carries one passenger order's id, user, status and its start and end points as a Parcelable, so
 * it can travel in an Android Parcel. writeToParcel flattens the fields in a fixed order, and
 * CREATOR rebuilds them by reading in that same order, with both coordinates handled by
 * VehicleLatLng's own parcel format.
 */
package com.cytavel.vehiclemap.component.sctx.mode

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlinx.parcelize.parcelableCreator

/**
 * 原&目的地信息
 *
 */
data class HLVehiclePaxOrderInfoModel(
    var orderId: String = "",
    var userId: String = "",
    var orderStatus: Int = 20,
    var startLatLng: VehicleLatLng = VehicleLatLng(0.0, 0.0),
    var endLatLng: VehicleLatLng = VehicleLatLng(0.0, 0.0),
    var startPOIId: String = "",
    var endPOIId: String = "",
    var startName: String = "",
    var endName: String = ""
) : Parcelable {

    /**
     * Field order here is the wire format, so createFromParcel must read in exactly this sequence;
     * adding or moving a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(orderId)
        dest.writeString(userId)
        dest.writeInt(orderStatus)
        startLatLng.writeToParcel(dest, flags)
        endLatLng.writeToParcel(dest, flags)
        dest.writeString(startPOIId)
        dest.writeString(endPOIId)
        dest.writeString(startName)
        dest.writeString(endName)
    }

    override fun describeContents(): Int = 0

    // Only the first four fields are mixed with the 31 multiplier; the rest are summed.
    override fun hashCode(): Int {
        // Uses only the nine constructor properties that the generated equals compares, so equal
        // instances still hash equally.
        val result = ((orderId.hashCode() * 31 + userId.hashCode() * 31 + orderStatus) * 31 + startLatLng.hashCode()) * 31
        return result + endLatLng.hashCode() + startPOIId.hashCode() + endPOIId.hashCode() + startName.hashCode() +
            endName.hashCode()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HLVehiclePaxOrderInfoModel> =
            object : Parcelable.Creator<HLVehiclePaxOrderInfoModel> {
                override fun createFromParcel(source: Parcel): HLVehiclePaxOrderInfoModel {
                    // Every string property is non-null, so writeToParcel never writes null, which
                    // keeps these non-null assertions from throwing on parcels it produced.
                    return HLVehiclePaxOrderInfoModel(
                        orderId = source.readString()!!,
                        userId = source.readString()!!,
                        orderStatus = source.readInt(),
                        startLatLng = parcelableCreator<VehicleLatLng>().createFromParcel(source),
                        endLatLng = parcelableCreator<VehicleLatLng>().createFromParcel(source),
                        startPOIId = source.readString()!!,
                        endPOIId = source.readString()!!,
                        startName = source.readString()!!,
                        endName = source.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<HLVehiclePaxOrderInfoModel?> = arrayOfNulls(size)
            }
    }

}
