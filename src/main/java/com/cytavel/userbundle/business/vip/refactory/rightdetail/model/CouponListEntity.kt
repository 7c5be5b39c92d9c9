/*
 * Groups coupons with a count and a URL. Only the typed list and then the int go into a Parcel.
 * The Parcel constructor reads them back in that order, so after a round trip url falls back to
 * its default of null.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail.model

import android.os.Parcel
import android.os.Parcelable

data class CouponListEntity(
    val couponPackages: ArrayList<CouponEntity> = arrayListOf(),
    var couponCount:Int = 0,
    var url:String? = null
) : Parcelable {
    // url is not part of the parcel
    constructor(source: Parcel) : this(
        source.createTypedArrayList(CouponEntity.CREATOR) as ArrayList<CouponEntity>,
        source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeTypedList(couponPackages)
        writeInt(couponCount)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * The range 0..6 is inclusive, so this builds seven placeholder coupons, indices 0 to 6.
         * Only name is set on each, and iconUrl stays null.
         */
        fun mock(): ArrayList<CouponEntity> {
            val coupons = arrayListOf<CouponEntity>()
            for (i: Int in (0..6)) {
                coupons.add(
                    CouponEntity(name = "假数据$i")
                )
            }
            return coupons
        }
        @JvmField
        val CREATOR: Parcelable.Creator<CouponListEntity> = object : Parcelable.Creator<CouponListEntity> {
            override fun createFromParcel(source: Parcel): CouponListEntity = CouponListEntity(source)
            override fun newArray(size: Int): Array<CouponListEntity?> = arrayOfNulls(size)
        }
    }
}
