package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.launch

class HitchDriverOrderDetailAfterPresenterImpl(val view: HitchDriverOrderDetailAfterPresenter.View) :
    AbstractMustLoginPresenter(), HitchDriverOrderDetailAfterPresenter {
    private var driverOrderDetail: DriverOrderDetail? = null
    var driverPaxJourney: DriverPaxJourney? = null

    override fun driverArriveDest() {
        view.showLoading()
        coroutine.launch {
            // With no location fix, a latitude of exactly 0.0, or no journey, the distance check
            // is skipped and arrival is reported directly.
            if (LocationManager.getInstance().getLatLng() == null
                || LocationManager.getInstance().getLatLng().latitude == 0.0
                || driverPaxJourney == null
            ) {
                arriveDest()
                return@launch
            }
            // Any exception from the route lookup or from showing the dialog is only printed, and
            // arrival is not reported on that path.
            try {
                val disDesc =
                    ((context as? Activity)?.application ?: Utils.getApp())?.let { application ->
                        val vgCurLatLng = VehicleLatLng(
                            LocationManager.getInstance().getLatLng().latitude,
                            LocationManager.getInstance().getLatLng().longitude
                        )
                        // A missing end latitude or longitude becomes 0.0, and so does an
                        // unparsable one.
                        val endTuDe = (driverPaxJourney?.endPosition?.lat ?: "0.0").toDoubleOrDefault(0.0)
                        val endTuGe = (driverPaxJourney?.endPosition?.lon ?: "0.0").toDoubleOrDefault(0.0)
                        val endTuPoiId = driverPaxJourney?.endPosition?.poiId.orEmpty()
                        MapUtils.getRouteDistance(
                            application,
                            vgCurLatLng,
                            VehicleLatLng(endTuDe, endTuGe, endTuPoiId),
                            "1"
                        )
                    }
                // If there is no application or no route result, this falls back to reporting
                // arrival directly.
                disDesc?.apply {
                    // Only the first value of the route result is compared against the threshold.
                    val withDes = first.toFloat()
                    val info = MainConfigMgr.getCachedMainConfig(context)
                    // Without a cached driverArriveMetre the threshold is 0, so any positive
                    // distance opens the confirm dialog. For example, with a threshold of 500, a
                    // distance of 800 asks the driver to confirm and 300 reports arrival at once.
                    if (withDes > (info?.driverArriveMetre ?: 0)) {
                        val baseParams = getNewUbtBaseParams().apply {
                            put("is_effective", "0")
                        }
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_PAX_END,
                            baseParams
                        )
                        // Loading is hidden here because arrival is reported only once the driver
                        // taps confirm.
                        view.hideLoading()
                        HitchDriverArriveDestTipsDialog.newInstance().apply {
                            setArriveDestCallBack(object : HitchDriverArriveDestTipsDialog.ArriveDestCallBack {
                                override fun confirmBtnCallBack() {
                                    arriveDest()
                                }

                            })
                            show((this@HitchDriverOrderDetailAfterPresenterImpl.context as AppCompatActivity).supportFragmentManager)
                            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT)
                            setOnDismissListener {
                                HitchUbt.trackPageOut(
                                    HitchPageOutUbtLogValues.PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT_OUT,
                                    "pax_journey_guid" to driverPaxJourney?.passengerJourneyGuid.orEmpty()
                                )
                            }
                        }
                    } else {
                        val paramsWith = getNewUbtBaseParams().apply {
                            put("is_effective", "1")
                        }
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_PAX_END,
                            paramsWith
                        )
                        arriveDest()
                    }
                } ?: arriveDest()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun getAwardResult() {
        coroutine.launch {
            val response = HitchMarketRepo.getAwardResult(2)
            when {
                response.isSuccess -> view.showAwardResult(response.data as AwardResult?)
                // Other response states make no view call.
                response.isApiFailed || response.isException -> view.showAwardResult(null)
            }
        }
    }

    /**
     * This maps beforeFromType to a source code string. Paired types share a code, and a missing
     * detail or an unmatched type gives "10".
     */
    fun getBeforeSource(): String {
        return driverOrderDetail?.let {
            when (it.beforeFromType) {
                4 -> "6"
                2 -> "8"
                3 -> "9"
                5 -> "13"
                6 -> "14"
                1 -> "7"
                101, 110 -> "3"
                102, 111 -> "4"
                103, 112 -> "5"
                104, 107 -> "1"
                105, 108 -> "2"
                106, 109 -> "11"
                113 -> "15"
                114 -> "16"
                115 -> "17"
                116 -> "18"
                117 -> "24"
                else -> "10"
            }
        } ?: "10"
    }

    override fun getCarPoolGuide() {
        val detail = driverOrderDetail ?: return
        //此单不是可以拼单的
        if (detail.hideRePool) {
            view.showPoolGuide(false)
            return
        }
        val paxJourneys = detail.paxJourneys
        // An empty journey list or exactly three journeys never shows the guide.
        if (paxJourneys.isEmpty() || paxJourneys.size == 3) {
            view.showPoolGuide(false)
            return
        }
        //独立拼单开关, 1是不允许独立拼单
        if (detail.hideIndependencePool || paxJourneys.last().poolStatus == 1) {
            view.showPoolGuide(false)
            return
        }
        // Any journey with orderStatus -1 hides the guide.
        if (paxJourneys.any { it.orderStatus == -1 }) {
            view.showPoolGuide(false)
            return
        }
        //有乘客已经进行中
        if (paxJourneys.any { it.orderStatus >= 50 }) {
            view.showPoolGuide(false)
            view.openRouterUrl("有订单已进行中, 无法继续拼单")
            return
        }
        //空座已满
        if (paxJourneys.size == 2) {
            var manyCount = 0
            paxJourneys.forEach { manyCount += it.passengerCount }
            if (manyCount >= detail.seatCount) {
                view.openRouterUrl("空座已拼满, 无法继续拼单")
                view.showPoolGuide(false)
                return
            }
        }
        // At this point the journey list has two or more entries. The guide then depends on the
        // "pool.three" grey switch and on no journey having comfortType 1.
        if (paxJourneys.size >= 2) {
            coroutine.launch {
                if (HitchGreyConfigManager.checkGreyConfig(context, "pool.three")) {
                    // This check is repeated after the suspending grey config lookup.
                    if (detail.paxJourneys.size < 2) {
                        return@launch
                    }
                    val hasComfort = detail.paxJourneys.any { it.comfortType == 1 }
                    view.showPoolGuide(!hasComfort)
                } else {
                    // 屏蔽第三个
                    view.showPoolGuide(false)
                }
            }
        } else {
            // A single journey always shows the guide, with an empty router value.
            view.showPoolGuide(true)
            view.openRouterUrl("")
        }
    }
}
