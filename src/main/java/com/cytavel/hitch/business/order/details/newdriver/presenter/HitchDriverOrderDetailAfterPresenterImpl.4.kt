package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import kotlinx.coroutines.launch

class HitchDriverOrderDetailAfterPresenterImpl(val view: HitchDriverOrderDetailAfterPresenter.View) : AbstractMustLoginPresenter(), HitchDriverOrderDetailAfterPresenter {

    companion object {
        private const val STATUS_COMFORT_POOL = 1
        private const val STATUS_NEED_AUDIO_RECORD = 1
        private const val ORDER_STATUS_COMPLETE = 50
        private const val ORDER_STATUS_DEFAULT = 0
        private const val STATUS_ALREADY_PAID = 1
        private const val STATUS_HAS_POST_PAY = 1
        private const val STATUS_HAS_POOL_STATUS = 4
    }

    private var driverOrderDetail: DriverOrderDetail? = null
    private var driverPaxJourney: DriverPaxJourney? = null
    private var audioRecordCheckedOrders: MutableSet<String?> = hashSetOf()

    override fun cancelOrder(cancelRouterUrl: String?) {
        val driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid
        val passengerJourneyGuid = getDriverPaxJourney()?.passengerJourneyGuid ?: ""
        // Both journey ids are needed to cancel; without them the order is refreshed and no click
        // is tracked.
        if (driverJourneyGuid.isNullOrEmpty() || passengerJourneyGuid.isEmpty()) {
            view.showMessage(getString(com.cytavel.hellobikeatlas.R.string.hitch_order_cancel_error))
            view.refreshOrder()
            return
        }
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CANCEL_JOURNEY, getNewUbtBaseParams())
        // A non-empty router URL replaces the native cancel screen; the click above is tracked on
        // either path.
        if (!cancelRouterUrl.isNullOrEmpty()) {
            HitchWebStarter.startUrl(context, cancelRouterUrl)
            return
        }
        val data = CancelOrderInfo()
        data.type = 2
        data.driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid
        data.passengerJourneyGuid = getDriverPaxJourney()?.passengerJourneyGuid ?: ""
        data.status = getDriverPaxJourney()?.orderStatus ?: ORDER_STATUS_DEFAULT
        data.maximumCancellations = getDriverOrderDetail()?.maximumCancellations ?: 0
        data.numberOfCancellations = getDriverOrderDetail()?.numberOfCancellations ?: 0
        // Counts as paid when already paid, or when post-pay is set and the order status is 30.
        data.paid = getDriverPaxJourney()?.alreadyPaid == STATUS_ALREADY_PAID || (getDriverPaxJourney()?.hasPostPay == STATUS_HAS_POST_PAY && getDriverPaxJourney()?.orderStatus == 30)
        data.phoneNum = getDriverPaxJourney()?.virtualMobile ?: ""
        data.ubtParams = getNewUbtBaseParams()
        data.sourceFromForUbt = getAfterSourceUbt()
        coroutine.launch {
            HitchCommonOrderCancelActivity.start(context, data)
        }
    }

    override fun checkExpenses() {
        var driverPoolMileagePrice = 0
        val priceInfo = getDriverPaxJourney()?.priceInfo
        // Pool status 4 selects the pool mileage price; any other value, including null, uses the
        // plain mileage price.
        if (getDriverPaxJourney()?.poolStatus == STATUS_HAS_POOL_STATUS) {
            driverPoolMileagePrice = priceInfo?.driverPoolMileagePrice ?: 0
        } else {
            driverPoolMileagePrice = priceInfo?.driverMileagePrice ?: 0
        }
        // True when start and end city codes are equal, including when both are null; the price
        // page then receives paxIsCrossCity "0".
        val isPaxCrossCity = getDriverPaxJourney()?.startPosition?.cityCode == getDriverPaxJourney()?.endPosition?.cityCode
        val key = "hitch-price-detail"
        val url = HitchH5Helper.getPriceDetailUrl(key)
        val userUrl = url.appendUserParams()
        // The rule URL is form-encoded in UTF-8 so its own ? and & characters stay inside this one
        // value.
        val paramsMap = mutableListOf<Pair<String, String>>(
            "role" to "2",
            "distance" to (getDriverPaxJourney()?.distance ?: 0).toString(),
            "passengerJourneyGuid" to (getDriverPaxJourney()?.passengerJourneyGuid ?: ""),
            "driverJourneyGuid" to (getDriverOrderDetail()?.driverJourneyGuid ?: ""),
            "poolStatus" to (getDriverPaxJourney()?.poolStatus ?: 0).toString(),
            "status" to (getDriverPaxJourney()?.orderStatus ?: 0).toString(),
            "peopleNum" to (getDriverPaxJourney()?.passengerCount ?: 0).toString(),

            "mileageNoLongDisPrice" to driverPoolMileagePrice.toString(),
            "thanksFee" to (priceInfo?.thanksFee ?: 0).toString(),
            "discountFee" to (priceInfo?.driverDiscount ?: 0).toString(),
            "isAcceptPooling" to (getDriverPaxJourney()?.poolStatus ?: 0).toString(),
            "driverProPoolFarePrice" to (priceInfo?.driverProPoolFarePrice ?: 0).toString(),
            "driverProFarePrice" to (priceInfo?.driverProFarePrice ?: 0).toString(),
            "totalBounty" to (priceInfo?.totalBounty ?: 0).toString(),
            "bounty" to (priceInfo?.bounty ?: 0).toString(),
            "paxIsCrossCity" to (if (isPaxCrossCity) "0" else "1"), // 是否跨城。 //0 同城 / 1 跨城
            "ruleUrl" to java.net.URLEncoder.encode(priceInfo?.ruleUrl ?: "", "UTF-8"),
            "isComfortPool" to (if (getDriverPaxJourney()?.comfortType == STATUS_COMFORT_POOL) "1" else "0"),
            "freeCommissionPrice" to (priceInfo?.freeCommissionPrice ?: 0).toString()
        )

        // The offline check uses the URL before user parameters are appended.
        HitchWebStarter.startPhUrl(context, userUrl.appendQueryParams(paramsMap), HitchConfigCenter.getOfflineUrls().contains(url))
    }



    override fun checkShouldShowAudioRecordDialog() {
        val driverJourneyId = getDriverOrderDetail()?.driverJourneyGuid
        val driverPaxJourney = getDriverPaxJourney()
        // Only completed orders (status 50) with both journey ids can show the audio-record tip.
        if (driverJourneyId.isNullOrEmpty() || driverPaxJourney == null || driverPaxJourney.orderStatus != ORDER_STATUS_COMPLETE) {
            return
        }
        // Keyed by passenger journey and held only for this presenter's lifetime, so each order
        // triggers at most one pop-status request here.
        if (driverPaxJourney.passengerJourneyGuid in audioRecordCheckedOrders) {
            return
        }
        //如果已经打开过5次了，就不在检测
        val showCount = HitchSp.getPrefs().getAudioRecordShowCount()
        val isOrderNeedRecord = HitchSp.getPrefs().isAudioRecordChecked(driverJourneyId)
        // Stops once the tip has been counted five times in preferences, or once this driver
        // journey is already flagged there.
        if (showCount >= 5 || isOrderNeedRecord) {
            return
        } else {
            // Recorded before the request starts, so a repeat call while it is still running, or
            // after it fails, does not send another.
            audioRecordCheckedOrders.add(driverPaxJourney.passengerJourneyGuid)
            coroutine.launch {
                val response = HitchDriverPaxSecurityRepo.getPopStatus(1)
                if (response.isSuccess()) {
                    val data = response.getData()
                    if (data?.popStatus == STATUS_NEED_AUDIO_RECORD) {
                        view.showTip(driverJourneyId, driverPaxJourney.passengerJourneyGuid)
                    }
                }
            }
        }

    }

}
