/*
 * Fetches banner messages for a driver order and, on success, shows them through the presenter's
 * view as a magic banner, together with the passenger's order status and a background color. load
 * suspends on the repository call, so it must run in a coroutine.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.driver.HitchDriverBannerMsgRequest
import com.cytavel.hitch.business.model.driver.ProblemQueryRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import com.cytavel.vehicle.ui.magicbanner.model.MagicViewInfo

class BannerMsgLoader(
    private val detail: DriverOrderDetail,
    private val presenter: HitchDriverOrderDetailAfterPresenterImpl,
    private val pax: DriverPaxJourney
) {
    suspend fun load() {
        val realOrderGuid = detail.driverJourneyGuid
        val bannerMsgResponse = HitchDriverRepo.getBannerMsg(
            HitchDriverBannerMsgRequest().apply {
                problemQueryRequest = ProblemQueryRequest().apply {
                    // With orderStatus -1 the query is keyed by the driver journey guid and
                    // positionCode 8; otherwise it is keyed by the passenger journey guid.
                    if (pax.orderStatus == -1) {
                        orderGuid = realOrderGuid
                        positionCode = 8
                    } else {
                        this.orderGuid = pax.passengerJourneyGuid
                    }
                    this.userType = 2
                }
            }
        )
        // On failure the view is not called.
        if (bannerMsgResponse.isSuccess) {
            //显示新的banner
            presenter.view.showMagicBanner(
                MagicBannerInfo().apply {
                    // A null data list gives null magicBanners, and an empty list also leaves the
                    // color as an empty string because item 0 is missing.
                    magicBanners = bannerMsgResponse.data?.map {
                        MagicViewInfo(
                            it.businessType,
                            it.dslUrl,
                            dslInfo = DslData().apply {
                                // Server DSL entries are copied first, so msgType, orderGuid
                                // (always the driver journey guid) and userType overwrite any
                                // server keys with the same names.
                                it.dslInfo?.let { dslMap -> putAll(dslMap) }
                                this["msgType"] = it.msgType
                                this["orderGuid"] = realOrderGuid
                                this["userType"] = "2"
                            },
                            it.magicCode,
                            it.msgType,
                            it.index
                        )
                    }
                },
                pax.orderStatus,
                bannerMsgResponse.data?.getOrNull(0)?.bgColor ?: ""
            )
        }
    }
}
