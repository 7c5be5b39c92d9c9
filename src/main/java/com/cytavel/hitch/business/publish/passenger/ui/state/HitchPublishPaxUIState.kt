/*
 * Holds the immutable screen state for the passenger hitch-publish page, handed to the view
 * through the UIState contract. It covers the label texts, the chosen time, traveler count and
 * remarks, the highway-fee choice, the vehicle option lists, the publish button and the
 * phone-check counter. New states are built by copying with changed fields. Equality and hashing
 * are written by hand over every constructor property.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

import com.cytavel.hitch.business.model.model.entity.ButtonInfo
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.TextAlignType

/**
 * Defaults describe the page before any data arrives. The three labels share dark 14f text, and
 * the button has centred white 16f text. The skuHeight default calls dpToPxInt(318) each time a
 * state is built without that argument.
 */
data class HitchPublishPaxUIState(
    val travelersText: RichTextEntity = RichTextEntity(
        richTextDetailList = listOf(RichTextDetail(text = "出行人数", textColor = "#242629", textFontSize = 14f))
    ),
    val travelersTimeText: RichTextEntity = RichTextEntity(
        richTextDetailList = listOf(RichTextDetail(text = "选择时间", textColor = "#242629", textFontSize = 14f))
    ),
    val remarksText: RichTextEntity = RichTextEntity(
        richTextDetailList = listOf(RichTextDetail(text = "行程备注", textColor = "#242629", textFontSize = 14f))
    ),

    val remarks: List<PaxRemarkItemDetail> = listOf(),
    val travelersTime:TravelersTimeInfo = TravelersTimeInfo(),
    val userIsSelectTime: Boolean = false,
    val travelers:TravelersPeopleInfo = TravelersPeopleInfo(),

    val highwayFeeType: Int = 0,

    val lastHighwayFeeType: Int = 0,

    val skuList: List<HitchPublishPaxSkuInfo> = listOf(),
    val otherSkuList: List<HitchPublishPaxSkuInfo> = listOf(),
    val otherSkuTitle: String = "推荐其他车型",

    val publishButtonEnabled: Boolean = true,
    val publishButtonContent: RichTextEntity = RichTextEntity(
        textAlign = TextAlignType.MIDDLE.type,
        richTextDetailList = listOf(RichTextDetail(text = "预约顺风车", textColor = "#FFFFFF", textFontSize = 16f))
    ),

    val skuHeight: Int = dpToPxInt(318),
    val tolls: Float = 0f,
    val inquiryState:Int = 1,

    val taxiStartCityIsOpen:Boolean = false,
    val depot:Boolean? = null,
    val duration: Int? = null,

    val highwayOrder: Boolean = false,
    val maxHighwayFee: Int = 0,
    val minHighwayFee: Int = 0,

    val simuCallRes:Boolean = false,

    val buttonInfo: ButtonInfo? = null,

    /** Raised by one on each publish click; the page checks the phone number on every rise. */
    val verificationPhoneCount: Int = 0,
    ) : UIState {

    // Tolls are compared with plain float equality.
    override fun equals(other: Any?): Boolean {
        // Identity shortcut: the same instance is equal without checking any fields.
        if (this === other) return true
        if (other !is HitchPublishPaxUIState) return false
        // Order only decides which mismatch returns false first. Every property is checked, so the
        // result would be the same in any order.
        if (inquiryState != other.inquiryState) return false
        if (travelersText != other.travelersText) return false
        if (travelersTimeText != other.travelersTimeText) return false
        if (remarksText != other.remarksText) return false
        if (remarks != other.remarks) return false
        if (travelersTime != other.travelersTime) return false
        if (travelers != other.travelers) return false
        if (highwayFeeType != other.highwayFeeType) return false
        if (lastHighwayFeeType != other.lastHighwayFeeType) return false
        if (skuList != other.skuList) return false
        if (otherSkuList != other.otherSkuList) return false
        if (otherSkuTitle != other.otherSkuTitle) return false
        if (skuHeight != other.skuHeight) return false
        if (userIsSelectTime != other.userIsSelectTime) return false
        // The Float type here gives numeric comparison, so 0.0f and -0.0f count as equal. Both
        // also add 0 in hashCode, so the two methods stay consistent.
        if (tolls != other.tolls) return false
        if (taxiStartCityIsOpen != other.taxiStartCityIsOpen) return false
        if (depot != other.depot) return false
        if (duration != other.duration) return false
        if (highwayOrder != other.highwayOrder) return false
        if (maxHighwayFee != other.maxHighwayFee) return false
        if (minHighwayFee != other.minHighwayFee) return false
        if (publishButtonEnabled != other.publishButtonEnabled) return false
        if (publishButtonContent != other.publishButtonContent) return false
        if (simuCallRes != other.simuCallRes) return false
        if (buttonInfo != other.buttonInfo) return false
        // Because the counter is compared, a state that differs from the last one only by a raised
        // count is still unequal to it.
        if (verificationPhoneCount != other.verificationPhoneCount) return false
        return true
    }

    // Tolls contribute by their integer part.
    override fun hashCode(): Int {
        // Each step multiplies the running value by 31 and adds one property's hash. Int
        // properties are added as they are. Every property used here is also compared in equals,
        // so equal states always give equal hashes.
        var result = travelersText.hashCode()
        result = 31 * result + travelersTimeText.hashCode()
        result = 31 * result + remarksText.hashCode()
        result = 31 * result + remarks.hashCode()
        result = 31 * result + travelersTime.hashCode()
        result = 31 * result + travelers.hashCode()
        result = 31 * result + highwayFeeType
        result = 31 * result + lastHighwayFeeType
        result = 31 * result + skuList.hashCode()
        result = 31 * result + otherSkuList.hashCode()
        result = 31 * result + otherSkuTitle.hashCode()
        result = 31 * result + skuHeight
        result = 31 * result + inquiryState
        // Truncation keeps equal tolls on equal hashes. Unequal tolls can still collide, which is
        // allowed: 12.9f and 12.1f both add 12.
        result = 31 * result + tolls.toInt()
        // A null value adds 0, so a null buttonInfo hashes like one whose hash is 0. equals still
        // tells them apart.
        result = 31 * result + (buttonInfo?.hashCode() ?: 0)
        result = 31 * result + taxiStartCityIsOpen.hashCode()
        result = 31 * result + userIsSelectTime.hashCode()
        result = 31 * result + publishButtonEnabled.hashCode()
        result = 31 * result + publishButtonContent.hashCode()
        result = 31 * result + (depot?.hashCode() ?: 0)
        // A null duration and a duration of 0 add the same amount.
        result = 31 * result + (duration ?: 0)
        result = 31 * result + highwayOrder.hashCode()
        result = 31 * result + maxHighwayFee
        result = 31 * result + minHighwayFee
        result = 31 * result + simuCallRes.hashCode()
        result = 31 * result + verificationPhoneCount
        return result
    }
}
