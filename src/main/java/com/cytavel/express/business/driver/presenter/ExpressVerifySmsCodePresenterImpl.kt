/*
 * Presenter for the screen where a driver confirms a delivery with the code sent by SMS. Setting
 * intent copies the journey ids, virtual numbers, channel code and sub-business type into fields
 * that every later request and getter reads, so it must be set before the requests start. Each
 * request runs in its own coroutine, calls DeliverRepo inside withLoading, and hands either data
 * or result.msg to the view. remainSendTimes is shared state, refreshed by both the count request
 * and the resend request. The confirm and resend outcomes are also tracked through HiUBT.
 */
package com.cytavel.express.business.driver.presenter

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.express.business.driver.model.ExpressConfirmDeliveryRequest
import com.cytavel.express.business.driver.model.ExpressGetDeliveryCodeNumRequest
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRequest
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.express.business.driver.model.ExpressResendSmsRequest
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.ubt.Click
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT

import kotlinx.coroutines.launch

class ExpressVerifySmsCodePresenterImpl(context: Context, val view: ExpressVerifySmsCodePresenter.View) : AbstractMustLoginPresenter(context, view),
    ExpressVerifySmsCodePresenter {

    /**
     * Stays 0 until an answer arrives. A missing count in the count or resend answer also sets it
     * back to 0, so callers then see no resends left.
     */
    var remainSendTimes: Int = 0
    /**
     * parseIntent turns a missing extra into "", so these three stay null only until an intent is
     * set.
     */
    var virtualMobileReceiver: String? = null
    var virtualMobile: String? = null
    var virtualMobileSender: String? = null
    /**
     * These stay empty until an intent is parsed. A request sent before that carries empty journey
     * ids.
     */
    var planStartTime: String = ""
    var passengerJourneyGuid: String = ""
    var driverJourneyGuid: String = ""
    var channelCode: String = ""
    /**
     * Kept as text for tracking. The "100" default matches the getIntExtra default in parseIntent,
     * so a missing extra gives "100" either way.
     */
    private var subBizType = "100"

    /** The page's launch intent; setting it reads the extras that the order detail page hands on. */
    var intent: Intent? = null
        set(value) {
            field = value
            // Setting null keeps the values already parsed.
            value?.let { parseIntent(it) }
        }

    // Shows the loading view while the block runs.
    private inline fun <R> withLoading(block: () -> R): R {
        view.showLoading()
        // Because the function is inline, the block may call the suspending repo functions of the
        // coroutine that launched it.
        val response = block.invoke()
        view.hideLoading()
        return response
    }

    override fun parseIntent(intent: Intent) {
        this.virtualMobile = intent.getStringExtra("virtualMobile") ?: ""
        this.virtualMobileSender = intent.getStringExtra("virtualMobileSender") ?: ""
        this.virtualMobileReceiver = intent.getStringExtra("virtualMobileReceiver") ?: ""
        this.passengerJourneyGuid = intent.getStringExtra("passengerJourneyGuid") ?: ""
        this.driverJourneyGuid = intent.getStringExtra("driverJourneyGuid") ?: ""
        this.planStartTime = intent.getStringExtra("planStartTime") ?: ""
        this.channelCode = intent.getStringExtra("channelCode") ?: ""
        this.subBizType = intent.getIntExtra("subBizType", 100).toString()
    }

    override fun getDeliveryCodeNum() {
        coroutine.launch {
            val req = ExpressGetDeliveryCodeNumRequest().apply {
                journeyGuid = passengerJourneyGuid
            }
            // The journey id comes from the passenger journey, not the driver journey.
            val result = withLoading { DeliverRepo.getDeliveryCodeNum(req) }
            if (result.isSuccess) {
                this@ExpressVerifySmsCodePresenterImpl.remainSendTimes = result.data?.sendCount ?: 0
            } else {
                view.showError(result.msg)
            }
        }
    }

    override fun verifySmsCode(smsCode: String) {
        coroutine.launch {
            val req = ExpressConfirmDeliveryRequest().apply {
                paxJourneyGuid = passengerJourneyGuid
                driverJourneyGuid = this@ExpressVerifySmsCodePresenterImpl.driverJourneyGuid
                this.smsCode = smsCode
            }
            val result = withLoading { DeliverRepo.confirmDelivery(req) }
            (if (result.isSuccess) {
                val event = ExpressTimeBountyEvent()
                val resultData = result.data
                if (resultData != null) {
                    event.deliverOnTimeBounty = resultData.deliverOnTimeBounty
                    event.deliverOnTimeBountyStatus = resultData.deliverOnTimeBountyStatus
                } else {
                    event.deliverOnTimeBounty = 0
                    event.deliverOnTimeBountyStatus = -1
                }
                view.showTimeBounty(event)
                Click.confirm_finish_order.putBusinessInfo("result", "1")
            } else {
                view.showError(result.msg)
                // After a failed check the countdown is shown again, so the driver can retry.
                view.showSmsCountdown()
                Click.confirm_finish_order.putBusinessInfo("result", "0")
            })?.let { HiUBT.getInstance().track(it) }
        }
    }

    override fun resendSmsCode() {
        coroutine.launch {
            val rsp = ExpressResendSmsRequest().apply {
                journeyGuid = passengerJourneyGuid
            }
            val result = withLoading { DeliverRepo.resendSms(rsp) }
            if (result.isSuccess) {
                remainSendTimes = result.data?.remainSendTimes ?: 0
                view.showSmsSent()
                // The event carries the new remaining count (0 when absent), the passenger journey
                // id as order_id, and subBizType.
                Click.resend_code.putBusinessInfo("remain_number", result.data?.remainSendTimes ?: 0).putBusinessInfo("order_id", passengerJourneyGuid).putBusinessInfo("sub_biz_type", subBizType)
                    ?.let { HiUBT.getInstance().track(it) }
            } else {
                view.showError(result.msg)
            }
        }
    }

    /**
     * Only the resend count is fetched on load. The tips are requested separately.
     */
    fun loadData() = getDeliveryCodeNum()

    /** The tips come with the journey's detail config; the view shows them in its help sheet. */
    fun requestReceiverCodeTips() {
        coroutine.launch {
            val req = ExpressJourneyDetailConfigRequest().apply {
                passengerJourneyGuid = this@ExpressVerifySmsCodePresenterImpl.passengerJourneyGuid
                // A missing user id is sent as "".
                userNewId = DBAccessor.getInstance().getUserDBAccessor().getUserNewId() ?: ""
            }
            val result = withLoading { DeliverRepo.getJourneyDetailConfig(req) }
            if (result.isSuccess) {
                // A success with no tips still passes an empty default tips object, so the view
                // always gets one.
                view.showReceiverCodeTips(result.data?.receiverCodeTipsQuestionInfo ?: ExpressJourneyDetailConfigRsp.ReceiverCodeTipsQuestionInfo())
            } else {
                view.showError(result.msg)
            }
        }
    }

    /** The resends left, as the last count or resend answer gave it. */
    fun getResendState(): Int = remainSendTimes

    fun getReceiverPhone(): String? = virtualMobileReceiver

    fun getShipperPhone(): String? = virtualMobileSender

    /** An order of a channel (channelCode set) has a buyer apart from the sender, reached at the order's virtual number. */
    fun getBuyerPhoneKey(): String = channelCode

    /**
     * This is the number that goes with getBuyerPhoneKey when a channel is set.
     */
    fun getBuyerVirtualPhone(): String? = virtualMobile

    /** Without a channel the buyer is the sender. */
    fun getBuyerPhone(): String? = virtualMobileSender

    /**
     * The passenger journey guid serves as the order id, the same value the requests send.
     */
    fun getPassengerOrderId(): String = passengerJourneyGuid

    fun getDriverOrderId(): String = driverJourneyGuid

    fun getSubBizType(): String = subBizType
}
