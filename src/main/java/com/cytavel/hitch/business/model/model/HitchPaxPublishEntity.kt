/*
 * Holds the data a passenger's publish request carries and moves it between Android components as
 * a Parcelable. writeToParcel writes the fields in constructor order, and CREATOR.createFromParcel
 * reads them back in that same order as positional constructor arguments, so the two must always
 * change together. Each nullable field is preceded by an int flag (0 for null, 1 for present), and
 * booleans travel as ints.
 */
package com.cytavel.hitch.business.model.model

import android.os.Parcel
import android.os.Parcelable
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/**
 * 出行人发布相关的数据
 */
data class HitchPaxPublishEntity(
        var startAddress: HitchRouteAddress? = null,
        var endAddress: HitchRouteAddress? = null,
        var hitchRoute: HitchRoute? = null,
        var isRecreate: Boolean = false,
        var orderId: String = "",
        var adSource: Int = 0, // 广告来源
        var pubSource: String = "", // 发布来源
        var newSource: String = "",
        var requestCode: Int = 0, // 请求码
        var startTime: Long? = null,
        var endTime: Long? = null,
        var pubMode: Int = 0, // 发布模式
        var instantType: Int? = null,  // 即时发单方式
        var journeyType: Int = 0,
        var isEconomic: Boolean = false,
        var isBackTrip: Boolean = false,
        var agentCall: Boolean = false, // 是否是代叫发单
        var agentMobile: String = "", // 代叫手机号
        var routeId: String = "", // 路线id
        var skuStatusList: List<String> = emptyList(), // sku状态
        var productCenterTabType: Int? = null // 产品中心tab类型
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HitchPaxPublishEntity> {
            override fun createFromParcel(source: Parcel): HitchPaxPublishEntity {
                // Each read consumes the next value the writer produced, so one reordered or
                // missing read shifts every later field. The !! calls on strings and the list rely
                // on the writer always writing values for non-null properties.
                return HitchPaxPublishEntity(
                        if (source.readInt() == 0) null else HitchRouteAddress.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else HitchRouteAddress.CREATOR.createFromParcel(source),
                        if (source.readInt() == 0) null else HitchRoute.CREATOR.createFromParcel(source),
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readInt(),
                        source.readString()!!,
                        source.readString()!!,
                        source.readInt(),
                        if (source.readInt() == 0) null else source.readLong(),
                        if (source.readInt() == 0) null else source.readLong(),
                        source.readInt(),
                        if (source.readInt() == 0) null else source.readInt(),
                        source.readInt(),
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readInt() != 0,
                        source.readString()!!,
                        source.readString()!!,
                        source.createStringArrayList()!!,
                        if (source.readInt() == 0) null else source.readInt())
            }

            // Called by the framework when it unparcels arrays of this type; the slots start as
            // null.
            override fun newArray(size: Int): Array<HitchPaxPublishEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The local copy lets Kotlin smart cast this mutable property to non-null inside the else
        // branch.
        val startAddress = this.startAddress
        if (startAddress == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The address writes its own fields inline right after the flag, and
            // HitchRouteAddress.CREATOR reads them back at the same point.
            startAddress.writeToParcel(dest, flags)
        }
        val endAddress = this.endAddress
        if (endAddress == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            endAddress.writeToParcel(dest, flags)
        }
        val hitchRoute = this.hitchRoute
        if (hitchRoute == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            hitchRoute.writeToParcel(dest, flags)
        }
        dest.writeInt(if (this.isRecreate) 1 else 0)
        dest.writeString(this.orderId)
        dest.writeInt(this.adSource)
        dest.writeString(this.pubSource)
        dest.writeString(this.newSource)
        dest.writeInt(this.requestCode)
        // The property is checked directly rather than through a local copy, so ?: 0L is there
        // only to satisfy the type; for example, startTime 1000 writes 1 and then 1000.
        if (startTime == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(startTime ?: 0L)
        }
        if (endTime == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(endTime ?: 0L)
        }
        dest.writeInt(this.pubMode)
        // Follows the same flag pattern; a null instantType writes only the 0 and reads back as
        // null.
        if (instantType == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(instantType ?: 0)
        }
        dest.writeInt(this.journeyType)
        // Booleans are written as 1 or 0, and the reader turns any non-zero value back into true.
        dest.writeInt(if (isEconomic) 1 else 0)
        dest.writeInt(if (isBackTrip) 1 else 0)
        dest.writeInt(if (agentCall) 1 else 0)
        dest.writeString(this.agentMobile)
        dest.writeString(this.routeId)
        // Paired with createStringArrayList on read; an empty list round-trips as an empty list.
        dest.writeStringList(skuStatusList)
        // This is the last value in the parcel and matches the reader's final argument.
        val productCenterTabType = this.productCenterTabType
        if (productCenterTabType == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(productCenterTabType)
        }
    }
}
