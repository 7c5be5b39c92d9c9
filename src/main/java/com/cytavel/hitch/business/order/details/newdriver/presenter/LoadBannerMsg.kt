/*
 * Requests banner messages for a matched driver order and shows them in the view. One request
 * combines a problem query, keyed by journey, source and hitch rate, with a journey warning query
 * built from two points. On a successful result each returned item becomes a MagicViewInfo, and
 * the first item's background colour is passed along with them. A failed result shows nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchDriverBannerMsgRequest
import com.cytavel.hitch.business.model.driver.JourneyWarnRequest
import com.cytavel.hitch.business.model.driver.Point
import com.cytavel.hitch.business.model.driver.ProblemQueryRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

/**
 * 获取banner消息并展示
 */
internal suspend fun HitchDriverOrderDetailPrePresenterImpl.loadBannerMsg(driverMatchInfo: MatchDriverInfo) {
    val orderGuid = driverMatchInfo.matchOrder?.journeyId
    // poolingFrom is checked before type, so poolingFrom 1 gives 4 even when type is 1; any
    // combination not listed leaves the source null.
    val messageSource = when {
        driverMatchInfo.poolingFrom == 1 -> 4
        driverMatchInfo.poolingFrom == 2 -> 5
        driverMatchInfo.type == 1 -> 1
        driverMatchInfo.type == 2 -> 2
        driverMatchInfo.type == 3 -> 3
        else -> null
    }
    // A hitchPercent of 0.857 gives 85 because toInt truncates; zero, negative or missing values
    // leave the rate null.
    val hitchRatio = driverMatchInfo.matchOrder?.hitchPercent?.takeIf { it > 0 }?.times(100)?.toInt()

    val request = HitchDriverBannerMsgRequest().apply {
        problemQueryRequest = ProblemQueryRequest().apply {
            this.orderGuid = orderGuid
            positionCode = 3
            userType = 2
            source = messageSource
            this.hitchRate = hitchRatio
            // 1 when the match carries a non-empty driverGuid, otherwise 2.
            journeyScene = if (driverMatchInfo.driverGuid.isNotEmpty()) 1 else 2
        }
        journeyWarnRequest = JourneyWarnRequest().apply {

            startPoint = Point().apply {
                // This reads the presenter's own driverMatchInfo, not the parameter; without a
                // stored start position the device location is used, with "0.0" for any coordinate
                // it cannot supply.
                this@loadBannerMsg.driverMatchInfo?.driverStartPos?.let {
                    lat = it.lat
                    lon = it.lon
                }

                ?: apply {
                    lat = LocationManager.getInstance()?.latLng?.latitude?.toString() ?: "0.0"
                    lon = LocationManager.getInstance()?.latLng?.longitude?.toString() ?: "0.0"
                }
            }

            endPoint = Point().apply {

                // The end point is the matched order's start address, falling back to 0.0, 0.0
                // when it is absent.
                this@loadBannerMsg.driverMatchInfo?.matchOrder?.startAddr?.let {
                    lat = it.lat
                    lon = it.lon
                }

                ?: apply {
                    lat = "0.0"
                    lon = "0.0"
                }
            }

        }

    }

    val result = HitchDriverRepo.getBannerMsg(request)
    if (result.isSuccess) {
        val bannerViewList = result.data?.map {
            val magicDslData = DslData()
            it.dslInfo?.let { it1 -> magicDslData.putAll(it1) }
            magicDslData.put("msgType", it.msgType)
            // Only businessType "2" items get the request's order, source and rate values, added
            // after the server's DSL entries and msgType.
            if (it.businessType == "2") {
                magicDslData.put("orderGuid", orderGuid)
                magicDslData.put("source", messageSource)
                magicDslData.put("hitchRate", hitchRatio)
            }
            return@map MagicViewInfo(
                it.businessType,
                it.dslUrl,
                magicDslData,
                it.magicCode,
                it.msgType,
                it.index
            )
        }

        val bannerInfo = MagicBannerInfo(bannerViewList)
        // An empty string when the list is empty or the first item has no colour.
        val bgColor = result.data?.getOrNull(0)?.bgColor ?: ""

        view.showMagicBanner(bannerInfo, bgColor)
    }
}
