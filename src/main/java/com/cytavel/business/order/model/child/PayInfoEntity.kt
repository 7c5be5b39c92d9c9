/*
 * Carries an order's payment details as a Parcelable so they can pass between Android components.
 * The Parcel constructor reads the fields back in exactly the order writeToParcel writes them.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class PayInfoEntity(var showPayButton: Boolean = false,//是否显示支付按钮
                         var money: String? = null,//金额
                         var chargeType: String? = null,//价格计费单位
                         var orderNo: String? = null,//订单号
                         var payNo: String? = null) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes, and any non-zero byte counts as true.
     */
    constructor(source: Parcel) : this(
            source.readByte() != 0.toByte(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        // The boolean is stored as a byte: true becomes 1 and false becomes 0.
        writeByte((if (showPayButton) 1 else 0).toByte())
        writeString(money)
        writeString(chargeType)
        writeString(orderNo)
        writeString(payNo)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a plain static field, which is where Android looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PayInfoEntity> = object : Parcelable.Creator<PayInfoEntity> {
            override fun createFromParcel(source: Parcel): PayInfoEntity = PayInfoEntity(source)


            override fun newArray(size: Int): Array<PayInfoEntity?> = arrayOfNulls(size)
        }
    }
}
