/*
 * Handles adding a commute route pair: it loads the user's saved home and company addresses into
 * the view, submits up to two routes to the server and reports the outcome. requestRouteAdd runs
 * in the presenter's coroutine and awaits each addCommonAddr call in turn. It then caches the
 * accepted routes per user in shared preferences, syncs the first route's endpoints as frequent
 * addresses when seekEnabled was set through setNeedFinish, and logs a click event. Addresses are
 * converted between FrequentAddress and HitchRouteAddress in both directions, with an addrType of
 * 0 stored as -1.
 */
package com.cytavel.hitch.business.route.add.presenter

import android.content.Context

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.model.model.entity.FrequentAddress
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddResult
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils

import kotlinx.coroutines.launch

class HitchRouteAddPresenterImpl(context: Context, var view: HitchRouteAddPresenter.View) : AbstractMustLoginPresenter(context, view), HitchRouteAddPresenter {

    /**
     * Set only through setNeedFinish, and read in requestRouteAdd to decide whether the first
     * route's endpoints are also saved as frequent addresses.
     */
    var seekEnabled = false

    /**
     * Copies a server frequent address into a route address; addrType 0 becomes -1, while any
     * other value, including -1 itself, is copied unchanged.
     */
    private fun FrequentAddress.toRouteAddress() = HitchRouteAddress().also { address ->
        address.lon = lon
        address.lat = lat
        address.longAddress = longAddr
        address.shortAddress = shortAddr
        address.cityCode = cityCode
        address.cityName = cityName
        address.adCode = adCode
        address.poiId = poiId
        if (addrType == 0) {
            address.addrType = -1
        } else {
            address.addrType = addrType
        }
    }


    /**
     * Filled only when the server returns that address, so a failed or empty load keeps any
     * earlier value.
     */
    var homeAddress: HitchRouteAddress? = null
    var companyAddress: HitchRouteAddress? = null

    override fun loadFrequentAddress() {
        // Without a login nothing is requested and the view gets no callback.
        if (!isLogin()) {
            return
        }
        coroutine.launch {
            val result = HitchCommonRepo.getFrequentAddress(this@HitchRouteAddPresenterImpl)
            if (result.isSuccess) {
                result.data?.homeAddress?.let { frequentAddress ->
                    homeAddress = frequentAddress.toRouteAddress()
                    view.showHomeAddr(homeAddress!!)
                }

                result.data?.companyAddress?.let { frequentAddress ->
                    companyAddress = frequentAddress.toRouteAddress()
                    view.showCompanyAddr(companyAddress!!)
                }
            }
        }
    }

    /**
     * Called with 1 for the first route's start address and 2 for its end address; lat and lon are
     * sent as strings.
     */
    private fun save(type: Int, hitchRouteAddress: HitchRouteAddress) {
        val address = FrequentAddress()
        address.lat = hitchRouteAddress.lat.toString()
        address.lon = hitchRouteAddress.lon.toString()
        address.shortAddr = hitchRouteAddress.shortAddress
        address.longAddr = hitchRouteAddress.longAddress
        address.cityCode = hitchRouteAddress.cityCode
        address.cityName = hitchRouteAddress.cityName
        address.adCode = hitchRouteAddress.adCode
        address.poiId = hitchRouteAddress.poiId
        if (hitchRouteAddress.addrType == 0) {
            address.addrType = -1
        } else {
            address.addrType = hitchRouteAddress.addrType
        }
        // Launched without waiting for or checking the result, so requestRouteAdd goes on at once
        // and a failed sync is not reported.
        coroutine.launch {
            HitchCommonRepo.addFrequentAddress(type, address, this@HitchRouteAddPresenterImpl)
        }
    }

    /**
     * Stores the list as JSON under the current user's GUID, replacing any earlier value for that
     * user; with no GUID nothing is stored.
     */
    private fun save(result: List<HitchRoute>) {
        val key = DBAccessor.getInstance().getUserAccessor().getUserGuid()
        if (!key.isNullOrEmpty()) {
            SPHandle.getInstance(context, ROUTE_INFO_SP_NAME).putString(key, JsonUtils.toJson(result))
        }
    }

    override fun setNeedFinish(needFinish: Boolean) {
        this.seekEnabled = needFinish
    }

    override fun getCoroutineSupport(): CoroutineSupport {
        return coroutine
    }

    /**
     * The first route is the trip to the office and the second the trip home, as the tracking
     * fields show; either may be null.
     */
    override fun requestRouteAdd(isPassenger: Boolean, hitchRoute: Pair<HitchRoute?, HitchRoute?>, isPlatform: Boolean) {
        view.showLoading()
        coroutine.launch {
            // A missing route leaves its response at this default with code 0, so the later
            // success and failure checks read this default rather than a server reply.
            var firResp = HiResponse<HitchRouteAddResult>().apply { code = 0 }
            var secResp = HiResponse<HitchRouteAddResult>().apply { code = 0 }

            hitchRoute.first?.let {
                // The calls run one after another in the same coroutine, so the second request
                // starts only after the first returns.
                firResp = HitchCommonRepo.addCommonAddr(isPassenger, it, 1, this@HitchRouteAddPresenterImpl)
            }
            hitchRoute.second?.let {
                secResp = HitchCommonRepo.addCommonAddr(isPassenger, it, 1, this@HitchRouteAddPresenterImpl)
            }

            val result = ArrayList<HitchRoute>()
            if (firResp.isSuccess) {
                hitchRoute.first?.let {
                    // The server's line id is written back onto the route, or -1 if the reply has
                    // none, before it goes into the cached list.
                    it.journeyId = firResp.data?.journeyLineId ?: -1L
                    result.add(it)
                }
            }
            if (secResp.isSuccess) {
                hitchRoute.second?.let {
                    it.journeyId = secResp.data?.journeyLineId ?: -1L
                    result.add(it)
                }
            }

            //设置常用地址，同步到服务端
            if (seekEnabled) {
                hitchRoute.first?.startAddress?.let {
                    save(1, it)
                }

                hitchRoute.first?.endAddress?.let {
                    save(2, it)
                }
            }

            // One accepted route is enough; for example, if only the return trip succeeds, the
            // cache holds just that route.
            if (firResp.isSuccess || secResp.isSuccess) {
                save(result)
                view.onAddSuccess()

                val tripRole = if (isPassenger) "0" else "1"

                // Missing values are logged as empty strings, not left out.
                val home = hitchRoute.first?.startAddress?.longAddress ?: ""
                val office = hitchRoute.first?.endAddress?.longAddress ?: ""
                val toOfficeTime = hitchRoute.first?.startTime ?: ""
                val backHomeTime = hitchRoute.second?.startTime ?: ""

                val onWorkJourneyLineId = firResp.data?.journeyLineId?.toString() ?: ""
                val offWorkJourneyLineId = secResp.data?.journeyLineId?.toString() ?: ""

                // Only the event name depends on isPlatform; both events carry the same fields.
                if (isPlatform) {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_ROUTE_SAVE_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST,
                        "home" to home,
                        "office" to office,
                        "to_office_time" to toOfficeTime,
                        "back_home_time" to backHomeTime,
                        "role" to tripRole,//行程角色的id，顺风车：0：乘客； 1：车主；
                        "on_work_journey_line_id" to onWorkJourneyLineId,//上班路线id
                        "off_work_journey_line_id" to offWorkJourneyLineId//下班路线id
                    )
                } else {
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_SAVE_HOME_OFFICE_ROUTE,
                        "home" to home,
                        "office" to office,
                        "to_office_time" to toOfficeTime,
                        "back_home_time" to backHomeTime,
                        "role" to tripRole,//行程角色的id，顺风车：0：乘客； 1：车主；
                        "on_work_journey_line_id" to onWorkJourneyLineId,//上班路线id
                        "off_work_journey_line_id" to offWorkJourneyLineId//下班路线id
                    )
                }
            }

            // The failure path runs only when both responses report an API failure, and the code
            // and message come from the first response alone.
            if (firResp.isApiFailed && secResp.isApiFailed) {
                super.onFailed(firResp.code, firResp.msg)
                // The view learns whether the first response's code equals CONFLICT_ERROR_CODE,
                // 202.
                view.onAddFailed(firResp.code == CONFLICT_ERROR_CODE)
            }

        }
    }


    companion object {
        /**
         * Name of the preferences file that holds the per-user route cache written by
         * save(result).
         */
        const val ROUTE_INFO_SP_NAME = "hitch_route_info"
        const val CONFLICT_ERROR_CODE = 202
    }


}
