/*
 * A package order read from JSON, with unknown fields ignored. Its passengers list feeds
 * extraPriceText, which turns the package's bounty and thanks fee into one styled string. It
 * implements MultiItemEntity and Serializable.
 */
package com.cytavel.hitch.business.model.match.model.api

import android.content.Context
import android.text.SpannableStringBuilder

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PackageOrderInfo: MultiItemEntity , Serializable{
    var packageId: String? = null
    var beforeUbt: BeforeUbtEntity? = null
    var hitchPercent: Double? = null
    var price: Int? = null
    var thanksFee: Int? = null // 拼师奖励
    var totalBounty: Int? = null // 联盟奖励
    var totalBountyText: String? = null // 联盟奖励文案
    var passengers: List<PackageOrderPassengerInfo>? = null
    var sequence: List<String>? = null
    var hasPackageGoodsOrderText: String ?= null
    var ruleUrl: String?= null
    var extraPriceInfo: RichTextEntity = RichTextEntity()

    var packageOrdersScene = 1

    /**
     * Every package reports item type 0, so an adapter sees a single item type for all of them.
     */
    override fun getItemType(): Int {
        return 0
    }

    /**
     * Builds the bounty part and the thanks-fee part separately and appends the fee after the
     * bounty. Each part is empty when its amount is null or not positive, so with neither amount
     * set the result is empty.
     */
    fun extraPriceText(context: Context): SpannableStringBuilder {
        val thankfee = thanksFee ?: 0
        val totalBounty = totalBounty ?: 0

        val defSize = DeviceUtil.dip2px(context, 12f)
        // True when some passenger with journeyType 1 has a positive bounty. Null passenger
        // entries never match.
        val payOnPlatform = passengers?.firstOrNull {
            it?.journeyType == 1 && (it.totalBounty ?: 0) > 0
        } != null
        // True when some passenger has journeyType 2, subBizType 103 and a positive bounty.
        val payOnCar = passengers?.firstOrNull {
            it?.journeyType == 2 &&
                    it.subBizType == 103 &&
                    (it.totalBounty ?: 0) > 0
        } != null

        val totalBountyInfo = if (totalBounty > 0) {
            // The prefix is empty only when no journeyType 1 passenger qualifies but an on-car one
            // does. For example, a single passenger with type 2, subBizType 103 and bounty 300
            // gives an empty prefix. In other cases the prefix is totalBountyText, or empty when
            // that is null.
            val prefixStr = when {
                payOnPlatform -> {
                    totalBountyText ?: ""
                }
                payOnCar -> ""
                else -> totalBountyText ?: ""
            }
            RichText.buildRichText(
                listOf(
                    RichText.Content(prefixStr, "", defSize),
                    RichText.Content(formatMoney(totalBounty), "", defSize),
                    RichText.Content("", "", defSize)
                )
            )
        } else {
            SpannableStringBuilder()
        }
        val thankfeeInfo = if (thankfee > 0) {
            RichText.buildRichText(
                listOf(
                    RichText.Content("", "", defSize),
                    RichText.Content(formatMoney(thankfee), "", defSize),
                    RichText.Content("", "", defSize)
                )
            )
        }else{
            SpannableStringBuilder()
        }
        return totalBountyInfo.append(thankfeeInfo)
    }
}
