package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.security.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.security.business.main.passenger.model.entity.PassengerProcessingInfo

interface AudioRecordIntroducePresenter : BasePresenter {

    /**
     * driverOrderGuid may be null, while paxOrderGuid must always be given.
     */
    fun bindOrder(paxOrderGuid: String, orderStatus: Int, driverOrderGuid: String?)
    fun handleIntent(intent: Intent)
    fun onRecordStart(orderId: String)
    /**
     * msg may be null, so only code is sure to describe the failure.
     */
    fun onRecordError(orderId: String, code: Int, msg: String?)
    fun startRecord()
    fun getPaxOrderGuid(): String?
    fun getRole(): Int
    /**
     * Nullable, unlike getRole, so callers must handle a missing code.
     */
    fun getRecordCode(): Int?

    companion object

    interface View : LoadingView, ErrorMessageView {
        fun showDriverList(data: List<DriverProcessingInfo>)
        fun showPassengerList(data: List<PassengerProcessingInfo>)
        fun showRecordState(recordState: Int)
        fun showEmpty()
        fun showMessage(msg: String)
    }
}
