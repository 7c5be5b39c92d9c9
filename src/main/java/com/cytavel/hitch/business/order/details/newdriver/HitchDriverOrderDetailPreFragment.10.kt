package com.cytavel.hitch.business.order.details.newdriver

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.main.driver.model.api.DriverCheckAllowCallRequest
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.formatMoney
import kotlinx.coroutines.launch

class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(), HitchImMessageListener,
    HitchDriverOrderDetailPrePresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
    HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {
    /**
     * Asks the server whether the driver may call before any call is placed; a missing journey id
     * is sent as an empty string.
     */
    override fun preCallPhoneReq(mIsClickButton: Boolean) {
        coroutine?.launch {
            val request = DriverCheckAllowCallRequest()
            request.businessId = currentMatchInfo()?.matchOrder?.journeyId ?: ""
            request.mobileA = getCallState()
            val checkPhoneResp = HitchDriverRepo.driverCheckAllowCall(request)
            if (checkPhoneResp.isSuccess && checkPhoneResp.data != null) {
                setCheckAllowCallResponse(checkPhoneResp.data)
                // A successful check only moves on to runP when the check came from a button
                // click.
                if (mIsClickButton) {
                    runP()
                }
            } else if (checkPhoneResp.code in allowPhoneCallCodes) {
                setCheckAllowCallResponse(checkPhoneResp.data)
                view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setOrderFailStatus(true)
                view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setOrderFailMsg(checkPhoneResp.msg ?: "")
                view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail)?.setExcellentDriverOrderFailStatus()
                showToast(checkPhoneResp.msg)
            }
        }
    }

    override fun preClickPoolGuide() {
        // Tracking and navigation run only when the presenter holds match info, with tracking
        // first.
        presenter.driverMatchInfo?.let {
            trackCarpoolAgain(it, presenter.beforeSource)
            HitchMatchDriverActivity2.startWithPaxInfo(mActivity, it)

        }
    }

    override fun setBackIconRotation(alpha: Float, callback: () -> Unit) {
        detailFragment()?.onDistanceChanged(alpha, callback)
    }

    override fun setShadowBackground(visible: Boolean, color: Int, callback: () -> Unit) {
        detailFragment()?.confirmCancel(visible, color, callback)
    }

    override fun showDiscussFareDialog() {
        presenter.setEpidemicSituationType(2)
        coroutine?.launch {
            // Any missing route address or match data ends the coroutine without showing the
            // dialog.
            val addr = fetchRouteAddr(true) ?: return@launch
            val driverMatchInfo = currentMatchInfo() ?: return@launch
            val matchOrderInfo = driverMatchInfo.matchOrder ?: return@launch
            val value = matchOrderInfo.bargainStatus ?: 0
            // 议价状态为 1、2、4 时展示议价弹窗
            if (value == 1 || value == 2 || value == 4) {
                // The dialog is built and bound to match data once, then reused on later calls.
                if (discussFareDialog == null) {
                    discussFareDialog = HitchDriverDiscussFareDialog().apply {
                        this.bindMatchData(matchOrderInfo, driverMatchInfo.driverGuid)
                    }
                }
                // The callback is set again on every call, so the dialog always reports to the
                // current fragment.
                discussFareDialog?.setCallback(
                    object : HitchDriverDiscussFareDialog.Callback {
                        override fun onFareConfirm(
                            selectPos: Int,
                            addedContent: String,
                            totalFare: String,
                            epidemicSituationType: String?,
                            isContract: Boolean
                        ) {
                            parseFareMoveType(addedContent, totalFare, isContract)
                        }
                    }
                )
                discussFareDialog?.let {
                    runCatching {
                        // The isAdded check stops a second add of the same dialog.
                        // commitNowAllowingStateLoss adds it at once, even after the state is
                        // saved, and runCatching swallows any transaction failure.
                        if (discussFareDialog?.isAdded == false) {
                            (context as? AppCompatActivity)?.supportFragmentManager?.beginTransaction()
                                ?.add(it, it.javaClass.simpleName)
                                ?.commitNowAllowingStateLoss()
                        }
                    }
                }
            }
        }
        // This tracking runs right after the coroutine is launched, without waiting for the
        // dialog. It runs even if the dialog is never shown. A null bargain status counts as 0, so
        // nothing is tracked.
        val bid = currentMatchInfo()?.matchOrder?.journeyId ?: ""
        val driverId = currentMatchInfo()?.driverGuid ?: ""
        when (currentMatchInfo()?.matchOrder?.bargainStatus ?: 0) {
            1 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_START_BARGAIN,
                    "pax_journey_guid" to bid,
                    "driver_journey_guid" to driverId
                )
            }

            2 -> {
                // Price plus bounty, so price 3000 and bounty 500 log 3500 formatted. A null price
                // logs 0.
                val originPrice = (currentMatchInfo()?.matchOrder?.price?.plus(
                    currentMatchInfo()?.matchOrder?.totalBounty ?: 0
                ))
                val fare = (currentMatchInfo()?.matchOrder?.driverBargainPrice ?: 0)
                // Only the first chosen reason is logged.
                val reason = (currentMatchInfo()?.matchOrder?.bargainReasonChosen?.getOrNull(0) ?: "")
                val bargainOrderNo = (currentMatchInfo()?.matchOrder?.bargainOrderNo ?: "")
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_REVISE_BARGAIN,
                    "origin_price" to (originPrice ?: 0).formatMoney(),
                    "bargain_price" to fare.formatMoney(),
                    "bargain_reason" to reason,
                    "bargain_no" to bargainOrderNo,
                    "pax_journey_guid" to bid,
                    "driver_journey_guid" to driverId
                )
            }

            4 -> {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_RESTART_BARGAIN,
                    "pax_journey_guid" to bid,
                    "driver_journey_guid" to driverId
                )
            }
        }
    }

    override fun showDiscussFareGuide(show: Boolean) {
        detailFragment()?.showLoading5(show)
    }

    companion object {
        const val TYPE_FIRST = "1"
        const val TYPE_SECOND = "2"
        const val CALL_FAILED_MSG = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        const val CALL_FAILED_TOAST = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
    }
}
