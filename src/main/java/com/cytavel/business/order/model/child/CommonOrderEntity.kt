/*
 * Order card data made Parcelable by hand. The parcel constructor reads fields back in exactly the
 * order writeToParcel writes them, and the CREATOR companion wraps that constructor.
 * businessParams is never written, so an entity rebuilt from a parcel always has it null. equals
 * and hashCode are written out over the same fields, both leaving out url, so the pair stays
 * consistent in hash-based collections.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class CommonOrderEntity(
    /*业务id*/
    var orderId: String? = "",
    /*创建时间*/
    var createTime: String? = "",
    /*价格*/
    var money: String? = "",
    var otherMoney: String? = "",
    /*业务类型*/
    var businessType: Int = -1,
    /*业务类型名称*/
    var businessText: String? = "",
    /*费用说明*/
    var payExplanation: String? = "",
    /*订单状态*/
    var status: Int = -1,
    /*详情显示内容（图标，文字）*/
    var orderDetail: List<NewOrderContentItem>? = emptyList(),
    /*状态文字*/
    var statusText: String? = "",
    /*状态文字颜色*/
    var statusColor: String? = "#999999",
    /*底部扩展备注文案信息, 不显示没有字段*/
    var remark: String? = "",
    /*跳转地址,点击卡片跳转的地址*/
    var url: String? = "",
    /*业务参数，不写入 Parcel*/
    var businessParams: HashMap<String, Any>? = null
)
    : Parcelable{
    /**
     * Thirteen reads for the thirteen written fields; order and types must mirror writeToParcel or
     * values shift into the wrong properties. businessParams is not passed, so it takes its
     * default null.
     */
    constructor(parcel: Parcel) : this (
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.createTypedArrayList(NewOrderContentItem.CREATOR),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString())

    /**
     * Any new field must be written here and read at the same position in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(createTime)
        parcel.writeString(money)
        parcel.writeString(otherMoney)
        parcel.writeInt(businessType)
        parcel.writeString(businessText)
        parcel.writeString(payExplanation)
        parcel.writeInt(status)
        // A null list is written as a marker that createTypedArrayList reads back as null, while
        // an empty list comes back empty.
        parcel.writeTypedList(orderDetail)
        parcel.writeString(statusText)
        parcel.writeString(statusColor)
        parcel.writeString(remark)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /*url 不参与 equals / hashCode*/
    override fun equals(other: Any?): Boolean {
        // url is ignored, so two cards that differ only in target address compare equal;
        // businessParams is compared, so an entity with params does not equal its own parcel copy.
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as CommonOrderEntity

        if (orderId != other.orderId) return false
        if (createTime != other.createTime) return false
        if (money != other.money) return false
        if (otherMoney != other.otherMoney) return false
        if (businessType != other.businessType) return false
        if (businessText != other.businessText) return false
        if (payExplanation != other.payExplanation) return false
        if (status != other.status) return false
        // Lists compare element by element, using NewOrderContentItem's data-class equals on icon
        // and text.
        if (orderDetail != other.orderDetail) return false
        if (statusText != other.statusText) return false
        if (statusColor != other.statusColor) return false
        if (remark != other.remark) return false
        if (businessParams != other.businessParams) return false

        return true
    }

    /**
     * Folds the same fields as equals, in the same order, with multiplier 31 and null counted as
     * 0, so equal entities always hash alike.
     */
    override fun hashCode(): Int {
        var result = orderId?.hashCode() ?: 0
        result = 31 * result + (createTime?.hashCode() ?: 0)
        result = 31 * result + (money?.hashCode() ?: 0)
        result = 31 * result + (otherMoney?.hashCode() ?: 0)
        // Int fields are added directly instead of through hashCode.
        result = 31 * result + businessType
        result = 31 * result + (businessText?.hashCode() ?: 0)
        result = 31 * result + (payExplanation?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + (orderDetail?.hashCode() ?: 0)
        result = 31 * result + (statusText?.hashCode() ?: 0)
        result = 31 * result + (statusColor?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + (businessParams?.hashCode() ?: 0)
        return result
    }

    /**
     * Named CREATOR so the companion itself is the creator the Parcelable framework looks up;
     * newArray returns an array of nulls of the given size.
     */
    companion object CREATOR : Parcelable.Creator<CommonOrderEntity>{
        override fun createFromParcel(parcel: Parcel): CommonOrderEntity {
            return CommonOrderEntity(parcel)
        }

        override fun newArray(size: Int): Array<CommonOrderEntity?> {
            return arrayOfNulls(size)
        }
    }
}
