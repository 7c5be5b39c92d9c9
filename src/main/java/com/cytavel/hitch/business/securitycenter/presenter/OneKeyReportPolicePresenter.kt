/*
 * Declares the contract for the one-key police report screen: the view shows contacts and a text
 * and switches the report action on or off. The presenter places the call, sends the SMS, builds
 * the report parameters and refreshes contacts, journey and position.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.EmergencyContact

interface OneKeyReportPolicePresenter : BasePresenter {

    interface View : LoadingView, ErrorMessageView {

        fun showContacts(list: List<EmergencyContact>?)

        fun showText(position: String)

        fun setReportEnabled(enabled: Boolean)
    }

    fun callPolice()

    fun sendEmergencySMS()

    fun init()

    fun buildReportParams(withLatLng: Boolean): Array<Pair<String, String>>

    /**
     * It is declared suspend, so callers must run it inside a coroutine.
     */
    suspend fun refreshEmergencyContact()

    fun getLatestPaxJourney()

    fun getCurrentPosi()
}
