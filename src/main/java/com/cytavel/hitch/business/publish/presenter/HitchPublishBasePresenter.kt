/*
 * Shared contract for the publish pages. The view shows routes, addresses, common addresses,
 * week-time dialogs and results. The presenter loads data, picks addresses and time, and checks
 * city and limits. Several presenter calls take a role argument, and onActivityResult passes a
 * possibly null intent.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.view.HitchWeekTimeDialog

interface HitchPublishBasePresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, BaseView, MessageView {
        fun showRoute(hitchRoute: HitchRoute)

        fun getStartCity(): String

        fun getEndCity(): String

        fun getCityName(): String

        fun refreshView()

        fun clearAddress()

        fun refreshPage()

        /**
         * Both setResult forms override declarations from a parent view interface.
         */
        override fun setResult(resultCode: Int)

        override fun setResult(resultCode: Int, intent: Intent)

        fun hideOrderTrusteeshipGuide()

        fun showWeekTimeDialog(hitchWeekTimeDialog: HitchWeekTimeDialog?, timeStr: String)

        /**
         * Either address may be null, and inCity comes with them in the same call.
         */
        fun showRouteAddresses(inCity: Boolean, startAddress: HitchRouteAddress?, endAddress: HitchRouteAddress?)

        fun showStartAddress(startAddress: HitchRouteAddress?)

        fun showEndAddress(endAddress: HitchRouteAddress?)

        fun resetState()

        fun setAutoStartEnabled(isEnable: Boolean)

        fun showAddressText(peopleCount: String)

        fun showCommonAddresses(isShow: Boolean, commonAddrLabels: ArrayList<String>)
    }

    /**
     * init defaults to false, so callers may leave it out.
     */
    fun getOrderTrusteeshipGrey(init: Boolean = false)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun autoStartAddress()

    fun setIntent(intent: Intent?)

    fun getCommonAddrState(role: Int)

    fun loadData()

    fun chooseStartAddress(role: Int)

    fun chooseEndAddress(role: Int)

    fun chooseOrderTime(role: Int)

    fun checkInCity()

    fun checkLimit()
}
