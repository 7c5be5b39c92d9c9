package com.cytavel.hitch.business.order.details.newdriver

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import kotlinx.coroutines.launch

internal class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(), HitchImMessageListener, HitchDriverOrderDetailPrePresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack, HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    val presenter by lazy { HitchDriverOrderDetailPrePresenterImpl(this, this, this)  }

    private var packagePreOrderDetail: DriverPackagePreOrderDetail? = null
    private var checkAllowCallResponse: DriverCheckAllowCallResponse? = null
    private var poolingProcess: HitchDriverNewPoolingProcess? = null
    private var fromType: String? = null
    private var hasTrackedPageOut = false
    private var hasClickMainButton: String = ""

    companion object {
        const val DEFAULT_PEER_STATUS = "1"
        const val EXPAND_STATE_COLLAPSED = "2"
        const val CALL_FAIL_TIP = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        const val CALL_FAIL_TOAST = "\u547c\u53eb\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5"
        const val MSG_WHAT_UPDATE = 699

        const val FROM_TYPE_KEY = "from_type"
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val FROM_PACKAGE_PRE_ORDER_DETAIL_KEY = "from_package_pre_order_detail"
    }

    class MyHandle(looper: Looper) : Handler(looper) {
        var callback: (() -> Unit)? = null

        fun setUpdateCallback(callback: (() -> Unit)?) {
            this.callback = callback
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messages with any other code are ignored, as are updates while no callback is set.
            if (msg.what == MSG_WHAT_UPDATE) {
                try {
                    callback?.invoke()
                } catch (e: Exception) {
                    // a failing callback must not break the handler
                }
            }
        }
    }

    /**
     * Null when the view is not created or has no pre-order view; an expanded order gives "1",
     * otherwise "2".
     */
    override fun getTipText(): String? = view?.findViewById<HitchDriverOrderPreView>(R.id.preOrderDetail) ?.run {
        if (orderIsExpand) DEFAULT_PEER_STATUS else EXPAND_STATE_COLLAPSED
    }

    override fun getPackagePreOrderDetail() = packagePreOrderDetail

    override fun getCheckAllowCallResponse() = checkAllowCallResponse

    @Suppress("RemoveCurlyBracesFromTemplate")
    fun trackPageOutOnce() {
        if (fromType == FROM_PRE_ORDER_DETAIL_KEY && !hasTrackedPageOut) {
            // Set the flag before tracking so page-out is recorded at most once per fragment
            // instance, and only when opened from the pre-order detail entry.
            hasTrackedPageOut =  true
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_DRIV_PAX_JOURNEY_DETAIL_DURING_ALIVE, presenter.newUbtBaseParams.apply {
                put("pageVersion", "1")
                put("hasClickMainBtn", hasClickMainButton)
                // A missing arrival time is passed to the formatter as an empty string.
                put("passengers_arrive_time_note",  HitchDateUtils.formatTimeWithPattern(getMatchDriverInfo()?.matchOrder?.paxPlanArriveTime ?: "", "yyyy-MM-dd HH:mm:ss"))
                // Elapsed milliseconds since the presenter's onCreateTime.
                put("timeOnPage", "${System.currentTimeMillis() - presenter.onCreateTime}")
            })
        }
    }

    private fun receiveOrder(confirmation: Boolean) {
        // Every path below must end the loading state; the missing-address branch hides it itself.
        showLoading()
        // A selected pool order skips the route-address lookup and receives through the process.
        presenter.selectedPoolOrder ?.let {
            receiverOrderByProcess(true, confirmation)
            val hashMap = getUbtBatchReceivePoolOrder(it)
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_POOLING_PACKAGE_COMFIRM, hashMap)
        } ?: kotlin.run {
            coroutine.launch {
                getRouteAddr(true) ?.let {
                    // Without a pooling process the plain order is received; otherwise the package
                    // pooling order.
                    if (poolingProcess == null) {
                        presenter.receiveOrderWithPhoneVerification(it, confirmation)
                    } else {
                        presenter.receivePackagePoolingOrderWithPhoneVerification(it, confirmation)
                    }
                } ?: kotlin.run {
                    hideLoading()
                    // journeyId is empty when there is no match info.
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_REGEO_DRIVER_RECEIVE_ORDER_FAIL, "journeyId" to (presenter.driverMatchInfo ?.matchOrder ?.journeyId ?: ""))
                }
            }
            // This runs as soon as launch returns, possibly before the address lookup finishes.
            presenter.hasRequestSafeAuth = false
        }
    }

}
