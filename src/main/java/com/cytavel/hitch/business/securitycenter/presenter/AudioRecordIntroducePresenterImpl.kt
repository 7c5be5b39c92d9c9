/*
 * Drives the audio-recording introduction screen by working out which order a recording can be
 * tied to. handleIntent takes the order from the passenger or driver order detail in the intent.
 * When neither is present, it fetches in-progress orders in a coroutine instead. The resolved
 * orderGuid, orderStatus and driverJourneyGuid are shared state: reset passes them straight to
 * saveRecord, or otherwise hands a fetched list to the view for picking. saveRecord remembers the
 * picked order, then reopens the recording screen, asks for permissions through settings, or
 * starts recording and switches auto recording on. setAudioPath and updateRecord act only on
 * callbacks whose order id matches the resolved or selected order.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.securitycenter.HitchAudioRecordActivity
import com.cytavel.hitch.business.securitycenter.audiorecord.HitchAudioRecordManager
import com.cytavel.hitch.business.securitycenter.model.api.SaveAutoAudioRecordRequest
import com.cytavel.hitch.business.securitycenter.model.entity.StartAudioRecordRequest
import com.cytavel.hitch.business.share.HitchSecurityRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

internal class AudioRecordIntroducePresenterImpl(
    val activity: Activity,
    val view: AudioRecordIntroducePresenter.View
) : AbstractPresenter(activity, view), AudioRecordIntroducePresenter {
    /**
     * True only when the intent carried neither order detail, so the order has to come from the
     * fetched processing lists.
     */
    private var noOrderDetail = false
    private var passengerOrderDetail: PassengerOrderDetail? = null
    private var driverOrderDetail: DriverOrderDetail? = null
    private var currentPaxGuid: String? = null
    private var passengerProcessingList: List<PassengerProcessingInfo>? = null
    private var driverProcessingList: List<DriverProcessingInfo>? = null
    private var orderGuid: String? = null
    private var orderStatus: Int? = null
    private var driverJourneyGuid: String? = null
    /**
     * A value of 1 takes the passenger repository and lists, and any other value takes the driver
     * path; it is also passed on to the recording activity and request.
     */
    private var userType: Int = 1
    /**
     * Set by saveRecord; used as the fallback in setAudioPath and also accepted by updateRecord
     * when no order came from the intent.
     */
    private var selectedPaxOrderGuid: String? = null
    private var selectedOrderStatus: Int? = null
    override fun handleIntent(intent: Intent) {
        userType = intent.getIntExtra("user_type", 1)
        passengerOrderDetail =
            intent.getSerializableExtra("key_passenger_order_detail") as? PassengerOrderDetail
        driverOrderDetail =
            intent.getSerializableExtra("key_driver_order_detail") as? DriverOrderDetail
        currentPaxGuid = intent.getStringExtra("key_current_pax_guid")
        noOrderDetail = driverOrderDetail == null && passengerOrderDetail == null
        if (noOrderDetail) {
            // The fetch runs in a coroutine, so showStatus is called after handleIntent returns,
            // and orderGuid stays null until then.
            coroutine.launch {
                loadProcessingOrders()
                if (userType == 1) {
                    val size = passengerProcessingList?.size ?: 0
                    // With several orders none is chosen here, and reset later shows the list so
                    // the user can pick one; with exactly one, that order is chosen directly.
                    if (size > 1) {
                        view.showStatus(0)
                    } else if (size == 1) {
                        passengerProcessingList?.firstOrNull()?.let {
                            orderGuid = it.orderGuid
                            orderStatus = it.status
                        }
                        view.showStatus(0)
                    } else {
                        // A list that is empty, null or not fetched gives the same status 1 as an
                        // order in state 10 or 20.
                        view.showStatus(1)
                    }
                } else {
                    val size = driverProcessingList?.size ?: 0
                    if (size > 1) {
                        view.showStatus(0)
                    } else if (size == 1) {
                        driverProcessingList?.firstOrNull()?.let {
                            // On the driver side the passenger journey guid serves as the order
                            // guid.
                            orderGuid = it.passengerJourneyGuid
                            orderStatus = it.orderStatus
                            driverJourneyGuid = it.driverJourneyGuid
                        }
                        view.showStatus(0)
                    } else {
                        view.showStatus(1)
                    }
                }
            }
        } else {
            if (passengerOrderDetail != null) {
                // Statuses -1 and 60 give view status 2, and 10 and 20 give view status 1. Any
                // other status, null included, makes this order the recording target.
                when (val status = passengerOrderDetail?.status) {
                    -1, 60 -> view.showStatus(2)
                    10, 20 -> view.showStatus(1)
                    else -> {
                        orderGuid = passengerOrderDetail?.orderGuid
                        orderStatus = status
                        view.showStatus(0)
                    }
                }
            } else {
                // If no journey matches key_current_pax_guid, handleIntent returns without calling
                // showStatus at all.
                val driverJourney =
                    driverOrderDetail?.paxJourneys?.find { it.passengerJourneyGuid == currentPaxGuid }
                        ?: return
                when (val status = driverJourney.orderStatus) {
                    -1, 60 -> view.showStatus(2)
                    10, 20 -> view.showStatus(1)
                    else -> {
                        orderGuid = driverJourney.passengerJourneyGuid
                        orderStatus = status
                        driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
                        view.showStatus(0)
                    }
                }
            }
        }
    }

    /**
     * Keeps only orders whose status is not -1, 10, 20 or 60, the same statuses handleIntent
     * rejects for a passed-in order. On a failed request the list stays null, which handleIntent
     * treats as size 0.
     */
    private suspend fun loadProcessingOrders() {
        view.showLoading()
        if (userType == 1) {
            HitchPassengerRepo.getPassengerProcessingList(this).takeIf { it.isSuccess }?.data?.let { list ->
                list.list?.let { infos ->
                    passengerProcessingList = infos.filterNot {
                        when (it.status) {
                            -1, 10, 20, 60 -> true
                            else -> false
                        }
                    }
                }
            }
        } else {
            HitchDriverRepo.getDriverProcessingListRequest(this).takeIf { it.isSuccess }?.data?.let { list ->
                driverProcessingList = list.filterNot {
                    when (it.orderStatus) {
                        -1, 10, 20, 60 -> true
                        else -> false
                    }
                }
            }
        }
        view.hideLoading()
    }

    override fun setAudioPath(orderId: String) {
        // An order resolved from the intent wins over one picked in saveRecord. For example, with
        // orderGuid null and selectedPaxOrderGuid "A", the activity opens only when orderId is
        // "A".
        val guid = orderGuid ?: selectedPaxOrderGuid ?: ""
        val status = orderStatus ?: selectedOrderStatus ?: 0
        if (orderId != guid) {
            return
        }
        HitchAudioRecordActivity.startForResult(activity, guid, status, userType, 1)
    }

    override fun saveRecord(paxOrderGuid: String, status: Int, driverJourneyGuid: String?) {
        selectedPaxOrderGuid = paxOrderGuid
        selectedOrderStatus = status
        // If the recording manager is already on this order, the recording screen is reopened
        // instead of a new recording being started; an empty guid never matches.
        if (paxOrderGuid.isNotEmpty() && paxOrderGuid == HitchAudioRecordManager.getCurrentOrderGuid()) {
            HitchAudioRecordActivity.startForResult(activity, paxOrderGuid, status, userType, 1)
        } else if (!AndPermission.hasPermissions(context, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            view.showOpenSettingDialog()
        } else {
            val userGuid = DBAccessor.getInstance().getUserInfo().getUserGuid()
            val request = StartAudioRecordRequest(
                paxOrderGuid, driverJourneyGuid,
                userGuid,
                status, userType
            )
            HitchAudioRecordManager.startRecord(activity, request)
            // Turning auto recording on is saved asynchronously after recording starts, and its
            // result is not checked.
            coroutine.launch {
                val saveRequest = SaveAutoAudioRecordRequest()
                saveRequest.switchOn = true
                HitchSecurityRepo.saveAutoAudioRecord(saveRequest, this@AudioRecordIntroducePresenterImpl)
            }
        }
        // The click is tracked on all three branches.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_RECORD_INTRODUCE_RECORD_START,
            "role" to userType.toString(),
            "pax_journey_guid" to paxOrderGuid,
            "order_status" to status.toString()
        )
    }

    /**
     * Returns only the order resolved from the intent, never the one picked in saveRecord.
     */
    override fun getAudioPath(): String? {
        return orderGuid
    }

    override fun reset() {
        // A resolved order with a status goes straight to saveRecord; otherwise the passenger list
        // is offered, then the driver list, and if all are empty nothing happens.
        if (orderGuid.isNullOrEmpty().not()
            && orderStatus != null) {
            saveRecord(orderGuid!!, orderStatus!!, driverJourneyGuid)
        } else if (passengerProcessingList.isNullOrEmpty().not()) {
            view.showPassengerProcessing(passengerProcessingList!!)
        } else if (driverProcessingList.isNullOrEmpty().not()) {
            view.showDriverProcessing(driverProcessingList!!)
        }
    }

    override fun updateRecord(orderId: String, code: Int, msg: String?) {
        // Errors reported for any other order are ignored.
        if (orderId != this.orderGuid && orderId != selectedPaxOrderGuid) {
            return
        }
        // Only code -102 uses the string resource; every other code shows the hard-coded literal.
        val message = if (code == -102) {
            getString(R.string.hitch_audio_record_error_recording)
        } else {
            "录音失败，请检查权限后重试"
        }
        view.showMessage4(message)
    }

    /**
     * Null when the order was picked through saveRecord rather than resolved from the intent.
     */
    override fun getStatus(): Int? = this.orderStatus

    override fun getRecordType(): Int = userType
}
