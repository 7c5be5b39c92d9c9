/*
 * Declares the presenter contract for an audio recording screen. It takes its input from an
 * Intent, keeps an audio path per order, and saves or updates a record's status. It reports to a
 * View that shows driver or passenger processing lists, a status, a settings dialog and messages.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo

interface AudioRecordIntroducePresenter : BasePresenter {

    fun handleIntent(intent: Intent)
    fun setAudioPath(orderId: String)
    /**
     * driverJourneyGuid may be null, while paxOrderGuid must always be given.
     */
    fun saveRecord(paxOrderGuid: String, status: Int, driverJourneyGuid: String?)
    fun getAudioPath(): String?
    fun reset()
    /**
     * code and msg arrive together for the given order; msg may be null.
     */
    fun updateRecord(orderId: String, code: Int, msg: String?)
    /**
     * Nullable, unlike getRecordType, so callers must handle a null status.
     */
    fun getStatus(): Int?
    fun getRecordType(): Int

    companion object

    interface View : LoadingView, ErrorMessageView {
        fun showDriverProcessing(data: List<DriverProcessingInfo>)
        fun showPassengerProcessing(data: List<PassengerProcessingInfo>)
        fun showStatus(status: Int)
        fun showOpenSettingDialog()
        fun showMessage4(msg: String)
    }
}
