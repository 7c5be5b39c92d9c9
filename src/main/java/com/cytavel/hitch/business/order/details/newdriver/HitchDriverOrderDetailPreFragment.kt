package com.cytavel.hitch.business.order.details.newdriver

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.dialog.HitchDriverDiscussFareDialog
import com.cytavel.hitch.business.main.driver.model.entity.DriverCheckAllowCallResponse
import com.cytavel.hitch.business.model.details.model.entity.DriverPackagePreOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchExpressInfo
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenter
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailPrePresenterImpl
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderPreView
import com.cytavel.hitch.performanceService.process.HitchDriverNewPoolingProcess
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.mapbundle.LocationManager
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicle.TaskManagerFragment
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 *
 * Description: 司机端-预约订单详情
 *
 */
class HitchDriverOrderDetailPreFragment : HitchOrderDetailDriverFragment(),
                                          HitchImMessageListener,
                                          HitchDriverOrderDetailPrePresenter.View,
                                          HitchDriverOrderCallBack.HitchDriverOrderDetailPreCallBack,
                                          HitchDriverOrderCallBack.HitchDriverPoolingPreViewCallBack {

    private var job: Job? = null

    private var taskManagerFragment: TaskManagerFragment? = null
    private var isCallStateActive = false
    private var discussFareDialog: HitchDriverDiscussFareDialog? = null
    private var fromType: String? = null
    private var hasTrackedPageOut = false
    private var alertDialog: HMUIAlertDialog? = null
    private var packagePreOrderDetail: DriverPackagePreOrderDetail? = null
    private var checkAllowCallResponse: DriverCheckAllowCallResponse? = null
    val presenter: HitchDriverOrderDetailPrePresenterImpl by lazy {
        HitchDriverOrderDetailPrePresenterImpl(mActivity, this)
    }
    /**
     * Read once on first use and cached, so later preference changes are not seen by this
     * fragment. The value is -1 when no status is stored, which matches no branch in showNotice,
     * so no dialog appears.
     */
    val auditStatus: Int by lazy {
        HitchSPConfig.getSpHandle(mActivity).getInt(HitchSPConfig.driverAuthStatusKey(), -1)
    }
    val auditType: Int by lazy {
        HitchSPConfig.getSpHandle(mActivity).getInt(HitchSPConfig.driverAuthTypeKey(), 0)
    }
    val driverType: Int by lazy {
        HitchSPConfig.getSpHandle(mActivity).getInt(HitchSPConfig.driverDriverTypeKey(), 0)
    }
    /**
     * Defaults to true when unset, which makes isNewDriverAudit return false.
     */
    val newDriver: Boolean by lazy {
        HitchSPConfig.getSpHandle(mActivity).getBoolean(HitchSPConfig.driverNewDriverKey(), true)
    }
    private val driverPhone: String by lazy {
        ""
    }
    private var changeMobileReceiver = ChangeMobileReceiver()

    private var driverGuid = ""

    class MyHandle constructor(looper: Looper) : Handler(looper) {
        var callback: (() -> Unit)? = null

        /**
         * Only the latest callback is kept. A message posted earlier runs whichever callback is
         * set when it is handled.
         */
        fun replaceCallback(callback: (() -> Unit)?) {
            this.callback = callback
        }

        /**
         * Only MSG_INVOKE_CALLBACK messages run the callback. Any exception it throws is
         * swallowed, so a failing callback cannot crash the main thread.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_INVOKE_CALLBACK) {
                try {
                    callback?.invoke()
                } catch (ignore: Exception) {

                }
            }
        }
    }

    companion object {
        const val DEFAULT_PEER_STATUS = "1"
        const val EXPAND_STATE_COLLAPSED = "2"
        const val EMPTY_STRING = "呼叫失败，请重试"
        const val CALL_FAILED_RETRY_MESSAGE = "呼叫失败，请重试"
        const val MSG_INVOKE_CALLBACK = 699
        const val FROM_TYPE_KEY = "from_type"
        const val FROM_PRE_ORDER_DETAIL_KEY = "from_pre_order_detail"
        const val FROM_PACKAGE_PRE_ORDER_DETAIL_KEY = "from_package_pre_order_detail"
    }

    /**
     * Bound to the main looper, so callbacks always run on the UI thread, whichever thread posts.
     */
    private val myHandler by lazy { MyHandle(Looper.getMainLooper()) }
    private var poolingProcess = HitchDriverNewPoolingProcess()
    private var poolingSource = "1"
    private var selectedIndexes = arrayListOf(302, 303, 304, 305)
    private val pageCache = ConcurrentHashMap<String, String>()
    private var isPreOrderEnabled = true
    private var isPoolingActive = true
    private var hasClickMainButton = "0"

    /**
     * Returns true whenever peer data exists, even if the view is not found. A direct match order
     * takes precedence over pooled passengers.
     */
    private fun showPeerPassengers(): Boolean {
        val info = getMatchInfo()
        val peerInfo = info?.matchOrder
        if (peerInfo != null) {
            val journey = DriverPaxJourney().apply {
                startPosition = peerInfo.startAddr
                endPosition = peerInfo.endAddr
                avatar = peerInfo.avatar
                avatarIndex = peerInfo.avatarIndex
                name = peerInfo.passengerName
                planStartTime = peerInfo.startTime
                localStartPlanStartTime = peerInfo.startPlanStartTime
                localEndPlanStartTime = peerInfo.endPlanStartTime
                passengerCount = peerInfo.passengerCount
                // The status is fixed at 10 for a passenger built from match info.
                orderStatus = 10
                journeyType = peerInfo.journeyType
                goodsInfo = DriverMatchExpressInfo.convertFromMatch(peerInfo.goodsInfo)
            }
            view?.findViewById<HitchDriverOrderPreView>(com.cytavel.hellobikeatlas.R.id.preOrderDetail)
                ?.showPeerPassenger(arrayListOf(journey))
            return true
        } else {
            val poolInfo = getPeerMatchInfo()
            if (poolInfo != null) {
                val firstJourney = poolInfo.firstPoolPaxDetail
                // The pooled list needs a first passenger. The second is optional, so the list
                // holds one or two journeys.
                if (firstJourney != null) {
                    val journeyList = arrayListOf(firstJourney).apply {
                        getPeerMatchInfo()?.secondPoolPaxDetail?.let {
                            add(it)
                        }
                    }
                    view?.findViewById<HitchDriverOrderPreView>(com.cytavel.hellobikeatlas.R.id.preOrderDetail)
                        ?.showPeerPassenger(journeyList)
                    return true
                }
            }
            return false
        }
    }

    private fun driverLate() {
        // Runs inside the fragment's coroutine scope, so the warning request is tied to that
        // scope's lifetime.
        coroutine.launch {
            presenter.getDriverWarning()
        }
    }

    private fun showNotice() {
        val matchInfo = getPeerMatchInfo()
        if (matchInfo?.type == 213) {
            // 类型 213 不展示审核提示
            return
        }
        // A failed audit (status 2) always shows its dialog. The other audit dialogs apply only to
        // drivers that pass isNewDriverAudit and are not at status 1.
        if (2 == auditStatus) {
            // Dismissing the dialog finishes the host activity, so the detail page cannot be used
            // while the audit is unresolved.
            mActivity.showAuditFailDialog(false, isRejectedStatus(), { activity?.finish() }, { jumpToEditAuditInfo() })
        } else if (isNewDriverAudit() && auditStatus != 1) {
            // Only statuses 0 and 4 show a dialog. Every other value shows nothing.
            when (auditStatus) {
                0 -> {
                    mActivity.showAuditingDialog(false, isRejectedStatus(), { activity?.finish() })
                }
                4 -> {
                    mActivity.showAddAuditDialog(false, { activity?.finish() }, { jumpToAddAuditInfo() })
                }
            }
        }
    }

    private fun jumpToAddAuditInfo() {
        coroutine?.launch {
            HitchAddDriverInfoPageStarter.create(mActivity).apply {
                setUserName("")
                setZmxyFreeResult("0")
            }.start()
        }
    }

    private fun jumpToEditAuditInfo() {
        coroutine?.launch {
            // Nothing starts if the fragment is already detached and has no context.
            context?.let {
                HitchDriverRegisterPageStarter.create(it).apply {
                    setUserName("")
                    setZmxyFreeResult("0")
                    setDriverApplyInfoGuid(driverGuid)
                }.start()
            }
        }
    }

    private fun openFailReasonPage() {
        val cityCode = LocationManager.getInstance().cityCode4
        val cityName = LocationManager.getInstance().city
        // Null city values are sent as empty strings, so every key is always present in the page
        // parameters.
        val params = ArrayList<Pair<String, String>>().apply {
            add("cityCode" to (cityCode ?: ""))
            add("cityName" to (cityName ?: ""))
            add("bizScene" to "201")
            add("applyMethod" to "10")
            add("noIntroduce" to "1")
        }
        openWebPage("aggregate-page/fail-reason", params)
    }

    /**
     * 审核类型为 3 时返回 true
     *
     * @return
     */
    private fun isRejectedStatus(): Boolean {
        return auditType == 3
    }

    /**
     * 司机类型为 1、审核类型为 3 且不是新司机时返回 true
     *
     * @return
     */
    private fun isNewDriverAudit(): Boolean {
        if (1 != driverType) {
            // 司机类型不是 1
            return false
        }
        if (3 != auditType) {
            // 审核类型不是 3
            return false
        }
        if (newDriver) {
            // 新司机
            return false
        }
        return driverType == 1 && auditType == 3 && !newDriver
    }
}
