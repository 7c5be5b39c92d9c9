/*
 * Models the driver's view of a pooled pre-order and turns its fees into one line of colored text.
 * from() copies the top-level amounts from a PackageOrderInfo. It also maps each passenger into a
 * PaxPackagePreOrderDetail that holds a PackagePaxUser, a PackageOrder and a PackagePrice.
 * extraPriceText() reads the amounts, treating null as zero, and checks the passengers to pick the
 * reward label. It then joins segments built by spannableFee().
 */
package com.cytavel.hitch.business.model.details.model.entity

import android.content.Context
import android.text.SpannableStringBuilder

import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.utils.moneyText
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机视角：拼单顺路中预下单详情数据
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class DriverPackagePreOrderDetail :Serializable{

    var thanksFee : Int ?= null
    var ruleUrl : String ?= null
    var totalBounty : Int ?= null
    var totalBountyText : String ?= null
    var price : Int ?= null
    var bargainPrice : Int ?= null
    var valueAddedPrice : Int ?= null
    var valueAddedPriceText : String ?= null

    var passengers : List<PaxPackagePreOrderDetail>?= null

    var hitchPercent : Double ?= null
    var sequence : List<String>?= null
    var hasPackageGoodsOrderText = ""

    var packageOrdersScene = 1


    companion object{
        /**
         * Passengers are mapped one to one, in the same order, and a null passenger list stays
         * null. bargainPrice, valueAddedPrice, valueAddedPriceText, hasPackageGoodsOrderText and
         * packageOrdersScene are not copied. So valueAddedPrice is still null after this call, and
         * extraPriceText shows no value-added part.
         */
        fun from(packageOrderInfo: PackageOrderInfo) : DriverPackagePreOrderDetail{

            val packageOrderDetail = DriverPackagePreOrderDetail()
            packageOrderDetail.thanksFee = packageOrderInfo.thanksFee
            packageOrderDetail.ruleUrl = packageOrderInfo.ruleUrl
            packageOrderDetail.totalBounty = packageOrderInfo.totalBounty
            packageOrderDetail.price = packageOrderInfo.price
            packageOrderDetail.hitchPercent = packageOrderInfo.hitchPercent
            packageOrderDetail.passengers = packageOrderInfo.passengers?.map {
                val paxPackagePreOrderDetail = PaxPackagePreOrderDetail()

                val paxPackageUser = PackagePaxUser()
                paxPackageUser.passengerName = it.passengerName
                paxPackageUser.passengerId = it.passengerId
                paxPackageUser.passengerGuid = it.passengerGuid
                paxPackageUser.avatar = it.avatar
                paxPackageUser.avatarIndex = it.avatarIndex
                paxPackageUser.rating = it.rating
                paxPackageUser.orderTimes = it.orderTimes
                paxPackagePreOrderDetail.paxUser = paxPackageUser

                val packageOrder = PackageOrder()
                packageOrder.passengerCount = it.passengerCount
                packageOrder.journeyId = it.journeyId
                packageOrder.journeyType = it.journeyType
                packageOrder.orderStatus = it.orderStatus
                packageOrder.startTime = it.startTime
                packageOrder.startAddress = it.startAddr
                packageOrder.endAddress = it.endAddr
                packageOrder.startPlanStartTime = it.startPlanStartTime
                packageOrder.endPlanStartTime = it.endPlanStartTime
                packageOrder.prePayPriority = it.prePayPriority
                packageOrder.comfortType = it.comfortType
                packageOrder.requirement = it.requirement
                packageOrder.requirements = it.requirements
                paxPackagePreOrderDetail.order = packageOrder

                val packagePrice = PackagePrice()
                packagePrice.driverProPoolFarePrice = it.driverProPoolFarePrice
                packagePrice.tipPrice = it.tipPrice
                packagePrice.totalBounty = it.totalBounty
                paxPackagePreOrderDetail.price = packagePrice

                paxPackagePreOrderDetail
            }
            packageOrderDetail.sequence = packageOrderInfo.sequence
            packageOrderDetail.totalBountyText = packageOrderInfo.totalBountyText
            return packageOrderDetail
        }
    }

    /**
     * Builds the prefix, the amount and the 元 unit as three segments at one pixel size. The amount
     * is formatted by moneyText and colored orange, and the text around it is grey.
     */
    private fun spannableFee(prefixText:String, price:Int, fontSizePx: Int):SpannableStringBuilder{
        val prefixSSB2 = RichText.buildRichText(listOf(
            RichText.Content(prefixText, "#999999", fontSizePx),
            RichText.Content(price.moneyText(), "#FF840D", fontSizePx),
            RichText.Content("元", "#999999", fontSizePx)
        ))
        return prefixSSB2
    }

    fun extraPriceText(context: Context): SpannableStringBuilder {
        val _valueAddedPrice = this.valueAddedPrice ?: 0
        val _thanksFee = this.thanksFee ?: 0
        val _totalBounty = this.totalBounty ?: 0
        // Every segment shares this one size, converted from 12sp to pixels.
        val fontSizePx = DeviceUtil.sp2px(context, 12f)
        // The amounts are summed into one segment only when all three are positive, e.g. 5, 3 and
        // 2 give a single amount of 10. Otherwise each positive amount gets its own segment.
        return if (_valueAddedPrice > 0 && _thanksFee > 0 && _totalBounty > 0) {
            spannableFee("含附加服务及奖励共", _valueAddedPrice + _thanksFee + _totalBounty, fontSizePx)
        } else {
            //含附加服务费
            var prefixSSB = SpannableStringBuilder()
            if (_valueAddedPrice > 0) {
                prefixSSB = spannableFee(valueAddedPriceText ?: "含附加服务费", _valueAddedPrice, fontSizePx)
            }
            //含感谢费
            var prefixSSB2 = SpannableStringBuilder()
            if (_thanksFee > 0) {
                // The leading comma is added only when a value-added segment already comes first.
                prefixSSB2 = spannableFee(if (_valueAddedPrice > 0) "，含感谢费" else "含感谢费", _thanksFee, fontSizePx)
            }
            //含赏金
            var prefixSSB3 = SpannableStringBuilder()
            if (_totalBounty > 0) {

                // True when some passenger has journeyType 1 and a positive bounty of its own. A
                // null passenger list, or no match, gives false.
                val hasDriverDetailFirstOrder = passengers?.firstOrNull {
                    it?.order?.journeyType == 1 && (it.price?.totalBounty ?: 0) > 0
                }?.run { true } == true

                val hasDriverPackageShuntOrder = passengers?.firstOrNull {
                    it?.order?.journeyType == 2 && it.order?.subBizType == 103 && (it.price?.totalBounty
                        ?: 0) > 0
                }?.run { true } == true

                // 含送货奖励 is used only when no journeyType 1 passenger carries a bounty but a
                // journeyType 2, subBizType 103 passenger does. Otherwise the label is
                // totalBountyText, or 含奖励 when that is null.
                val suffixConfig = if (!hasDriverDetailFirstOrder && hasDriverPackageShuntOrder) {//!首单&&分流
                    "含送货奖励"
                } else {
                    totalBountyText ?: "含奖励"
                }

                // Example: thanksFee 3, totalBounty 2 and no value-added amount give the thanks
                // segment, then a reward segment that starts with a comma.
                prefixSSB3 = spannableFee(if (_thanksFee > 0 || _valueAddedPrice > 0) "，$suffixConfig" else suffixConfig, _totalBounty, fontSizePx)
            }
            // Segments are joined in a fixed order: value-added, thanks, reward. A skipped segment
            // is an empty builder, so all-zero amounts return an empty builder.
            prefixSSB.append(prefixSSB2).append(prefixSSB3)
        }
    }

}
