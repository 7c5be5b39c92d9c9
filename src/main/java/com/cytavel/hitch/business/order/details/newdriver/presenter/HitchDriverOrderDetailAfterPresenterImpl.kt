/*
 * Runs the driver's order detail page once an order is under way, turning each view action into a
 * view-model flow, a repository call or a network request and sending the results back to the
 * view. setData stores the current driver order, the selected passenger journey and the pooled
 * passengers, and almost every method reads those three fields to build its request. Most actions
 * run in the presenter's coroutine scope, show and hide loading around the call, and finish with
 * view.refreshOrder. Some refreshes pass a callback that receives the reloaded detail, such as the
 * highway fee notice after arrival. Shared-preference flags and in-memory sets stop one-time
 * popups and checks from repeating, and newUbtBaseParams builds a new tracking map on each read,
 * which callers then extend. onCreate registers the presenter on the event bus and onDestroy
 * unregisters it, so highway fee events reach it only between those two calls.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.imbundle.ImManager
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.dialog.HitchApplyPlatformJoinDialog
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchOrderDetailDriverViewModel
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import com.cytavel.hitch.business.model.HitchNetClient
import com.cytavel.hitch.business.model.driver.HitchDSLResponse
import com.cytavel.hitch.business.model.driver.HitchDriverPopupDslRequest
import com.cytavel.networking.http.core.await
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.dialog.ShareDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplySubmitReq
import com.cytavel.hitch.business.model.pay.model.api.HitchPrePaymentOrderRequest
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.model.userpage.model.api.BlackRequest
import com.cytavel.hitch.business.order.details.dialog.HitchBlameDialog
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverAfterPeerRequest
import com.cytavel.hitch.business.model.blame.model.api.DriverCancelBlameRequest
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.repo.HitchDriverPaxSecurityRepo
import com.cytavel.hitch.business.order.cancel.HitchCommonOrderCancelActivity
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.blankj.utilcode.util.Utils
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverArriveDestTipsDialog
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import com.cytavel.hitch.business.model.details.model.entity.DrivPoolPaxUbt
import com.cytavel.hitch.business.model.model.api.HitchCommonRulesRequest
import com.cytavel.hitch.business.model.model.entity.HitchCommonRule
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitch.utils.toJson
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.hitch.business.model.details.model.api.DriverArriveDestResponse
import com.cytavel.hitch.business.model.details.model.api.RemindPassengerOnTheWayRequest
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverGoTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.RemindPaxOnTheWayDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateDialog
import com.cytavel.hitch.business.order.evaluate.view.EvaluateType
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverModifyPeerRequest
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverOfflineTradingDialog
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.business.securitycenter.HitchSecurityCenterManager
import com.cytavel.hitch.event.HitchDriverNotifyHighwayFeeEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.model.blame.model.api.HitchBlameBeforeApplyPopupsReq
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityDialog
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityUIState
import com.cytavel.magiccube.utils.notEmptyAndNotBlank
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.order.details.dialog.HitchVerifyPlatformJoinDialog
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.dbbundle.accessor.DBAccessor

class HitchDriverOrderDetailAfterPresenterImpl(
    val context: Context,
    private val vm: HitchOrderDetailDriverViewModel,
    val view: HitchDriverOrderDetailAfterPresenter.View
) :
    AbstractMustLoginPresenter(context, view), HitchDriverOrderDetailAfterPresenter {
    /**
     * The banner load still running, if any. getBannerMsg cancels it before starting another, so
     * only the load for the newest order status can reach the view.
     */
    private var bannerJob: Job? = null
    /**
     * Written only by setData, alongside driverPaxJourney and poolPaxArray. Most requests below
     * read its driverJourneyGuid, and when it is null they send an empty guid or return early.
     */
    var driverOrderDetail: DriverOrderDetail? = null
    /**
     * The passenger journey the page shows. Its passengerJourneyGuid keys the requests, the
     * preference flags and the popup keys. Event-bus notices and refreshed details are matched
     * against it.
     */
    var driverPaxJourney: DriverPaxJourney? = null
    /**
     * The passenger order status used for the last banner load. Later setData calls with the same
     * status reuse it and skip the reload; null means no banner has been loaded yet.
     */
    private var lastLoadBannerOrderStatus: Int? = null
    /**
     * The pooled passenger journeys passed to setData. newUbtBaseParams reports each one's guid
     * and status, and mapNavigation passes the first one to the navigation entity.
     */
    var poolPaxArray: ArrayList<DriverPaxJourney> = ArrayList()
    /**
     * Passenger journey guids already checked for the audio record prompt during this presenter's
     * life. The set lives only in memory, so a new presenter checks again, limited then only by
     * the stored show count and per-order flag.
     */
    private var audioRecordCheckedOrders: MutableSet<String> = mutableSetOf()

    /** The presenter's context, for the tasks and handlers split out of this class (the field is protected). */
    val hostContext: Context get() = context

    var recoveryDialog: HitchBaseDialog? = null // 恢复订单弹窗
    /**
     * The platform-join dialog shown last. Each successful paxApplyPlatformJoin request replaces
     * it with a new dialog, whether it comes from showApplyPlatformJoin or
     * showApplyPlatformJoinNew.
     */
    var applyPlatformJoinDialog: HitchApplyPlatformJoinDialog? = null // 申请接入平台弹窗

    /**
     * 到达目的地
     */
    internal fun arriveDest() {
        val params: MutableMap<String, Any> = HashMap()
        params["journeyType"] = 1
        params["driverJourneyGuid"] = driverOrderDetail?.driverJourneyGuid ?: ""
        // The view-model flow emits Resource states. Loading shows the spinner, and success goes
        // on to arriveDestSuccess with the highway fee notice on. Any other state hides the
        // spinner and is then examined by its code.
        vm.arriveDest(driverPaxJourney?.passengerJourneyGuid).onEach {
            when (it) {
                is Resource.Loading -> {
                    view.showLoading()
                }
                is Resource.Success -> {
                    view.hideLoading()
                    arriveDestSuccess(it.data, true)
                }
                else -> {
                    view.hideLoading()
                    // A null code does nothing. Code 100000 opens the highway fee charge dialog,
                    // filled from the journey's fee limits, each 0 when missing. Code 855 only
                    // toasts the server's message, and every other code is silent.
                    it.code?.let { code ->
                        if (code == 100000) {
                            // 唤起高速费弹窗
                            (context as? AppCompatActivity)?.let { activity ->
                                HitchDriverHighwayFeeDialogManager.launchHighwayFeeChargeTipDialog(
                                    activity,
                                    driverOrderDetail?.driverJourneyGuid
                                        ?: "",
                                    driverPaxJourney?.passengerJourneyGuid ?: "",
                                    HighwayFeeChargeModel(
                                        lastCollectionHighwayFee = driverPaxJourney?.highwayFeeInfo?.lastCollectionHighwayFee
                                            ?: 0,
                                        maxHighwayFee = driverPaxJourney?.highwayFeeInfo?.maxHighwayFee
                                            ?: 0,
                                        minHighwayFee = driverPaxJourney?.highwayFeeInfo?.minHighwayFee
                                            ?: 0,
                                        needPayHighwayFee = driverPaxJourney?.highwayFeeInfo?.needPayHighwayFee
                                            ?: 0
                                    ),
                                    { // 缴纳高速费，上传高速缴纳凭证
                                        // Paying the fee runs the whole arrival request again. If
                                        // the server answers 100000 a second time, the fee dialog
                                        // opens again.
                                        arriveDest()
                                    }, { // 放弃上传凭证
                                        // Giving up the upload moves to the variant that sends the
                                        // give-up flag, so the server is not asked for the fee
                                        // again.
                                        arriveDestGiveUpHighwayFee()
                                    })
                            }
                        } else if (it.code == 855) {
                            context.showToast(it.message)
                        }
                    }

                }
            }

        }.launchIn(coroutine)

    }

    /**
     * 已到达目的地：刷新行程并展示费用提示；notifyHighwayFee 时刷新后再提示高速费
     */
    fun arriveDestSuccess(data: DriverArriveDestResponse?, notifyHighwayFee: Boolean) {
        // The tips flag is written before the refresh starts, so the arrive-destination tips count
        // as seen even when the refresh fails. setCloseArriveDestTips writes this same key.
        HitchSPConfig.instance.getSpHandle(context)
            .putBoolean(HitchSPConfig.instance.driverArriveDestTipsKey(), true)
        // The callback receives the reloaded detail, so notifyHighwayFee reads the highwayFeeInfo
        // from after arrival rather than the stored copy. A null detail skips the notice.
        view.refreshOrder { detail ->
            if (notifyHighwayFee && detail != null) notifyHighwayFee(detail)
        }
        view.showDriverFeeTips(
            data?.reason, // 理由
            data?.mainTitle, // 主标题
            data?.subTitle  // 副标题
        )
    }

    /**
     * 到达目的地（放弃补交高速费，继续收款）
     */
    internal fun arriveDestGiveUpHighwayFee() {
        // The true argument asks the view model to arrive without the highway fee. On success
        // arriveDestSuccess gets false, so no fee notice follows, and a failure only hides the
        // spinner.
        vm.arriveDest(driverPaxJourney?.passengerJourneyGuid, true).onEach {
            when (it) {
                is Resource.Loading -> {
                    view.showLoading()
                }
                is Resource.Success -> {
                    view.hideLoading()
                    arriveDestSuccess(it.data, false)
                }
                else -> {
                    view.hideLoading()
                }
            }
        }.launchIn(coroutine)
    }

    /**
     * 校验安全中心录音授权、跳转
     */
    private fun checkRecordStatus() {
        coroutine.launch {
            // Both security center entry points need an AppCompatActivity, so any other context
            // ends the coroutine without opening anything.
            if (context !is AppCompatActivity) {
                return@launch
            }
            // Only an explicit true counts as authorized. A null data or a failed status read
            // sends the driver to the record authorization page.
            val isAuth = SecurityCenterStarter.getRecordStatus().data == true
            val activity = context as AppCompatActivity
            val passengerJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
            if (isAuth) { // 用户录过音，再次拉起安全中心
                SecurityCenterStarter.startSecurityCenter(activity, 2, 1, passengerJourneyGuid, null, driverOrderDetail?.orderStatus)

            } else { // 用户没录过音，走录音流程
                SecurityCenterStarter.startRecordAuthPage(activity, 1, "", 2, passengerJourneyGuid, null, SecurityCenterCompleteListener())
            }
        }
    }

    /**
     * 页面仍可见时展示支付成功
     */
    private fun dealPayResultNew(amount: Int, callback: (() -> Unit)? = null) {
        if (context is Activity) {
            val activity = context as Activity
            // A finishing or destroyed activity skips both the success dialog and the callback,
            // because a dialog cannot be attached to a window that is going away.
            if (!activity.isFinishing && !activity.isDestroyed) {
                showPaySuccess(amount, callback)
            }
        }
    }
    private fun doPayNew(prePaymentOrder: PrePaymentOrderInfo) {
        // Without an order detail the cashier is not opened and only a toast appears.
        if (driverOrderDetail == null) {
            context.showToast("order is null, can't pay")
            return
        }

        val orders = ArrayList<OrderInfoBean>()
        // The payment goes out as a single order bean. Its businessType "5" is reused for the core
        // model, and the amount is formatted once for the bean and once for the total, so the two
        // match.
        val first = OrderInfoBean().apply {
            amount = prePaymentOrder.amount.formatMoney()
            guid = prePaymentOrder.guid
            type = "1"
            businessType = "5"
        }
        orders.add(first)

        val paramsBean = AllPayCoreModel(
            first.businessType,
            prePaymentOrder.chargeType,
            prePaymentOrder.amount.formatMoney(),
            orders
        ).apply {
            // A driver with a usable history pay channel gets the BRIEF cashier; everyone else
            // gets NORMAL.
            displayMode = if (prePaymentOrder.supportHistoryPayChannel) {
                DisplayModeEnum.BRIEF
            } else {
                DisplayModeEnum.NORMAL
            }
        }

        // A context that is not an Activity opens no cashier and reports nothing to the user.
        val activity = context as? Activity
        if (activity != null) {
            HelloAllPay.createAllPay(
                activity,
                paramsBean,
                object : AggregateResultListener {
                    override fun onFail(
                        errorCode: Int,
                        errorMessage: String?
                    ) {
                        // An empty or null error message falls back to the generic pay-failed
                        // string.
                        context.showToast(
                            if (errorMessage.isNullOrEmpty()) {
                                getString(R.string.hitch_pay_fail)
                            } else {
                                errorMessage
                            }
                        )
                    }

                    override fun onSuccess() {
                        // Success only reloads the order, so the paid state shown on the page is
                        // whatever the server reports after the reload.
                        view.refreshOrder()
                    }
                }
            )
        }
    }

    // Maps the after-sale source type of the order to its tracking value.
    private val afterSourceUbt: String get() {
        // For example, afterFromType 205 gives "2", while 999 or a missing detail gives "-1".
        // newUbtBaseParams treats "-1" as having no after-sale source and sends the before source
        // instead.
        return driverOrderDetail?.afterFromType?.let { from ->
            when (from) {
                204 -> "1"
                205 -> "2"
                201 -> "3"
                202 -> "4"
                203 -> "5"
                else -> "-1"
            }
        } ?: "-1"
    }

    fun getBannerMsg() {
        val item = driverPaxJourney ?: return

        // A passenger order status of 60 never loads a banner and leaves lastLoadBannerOrderStatus
        // unchanged.
        if (item.orderStatus == 60) {
            return
        }

        val orderStatus = item.orderStatus
        // Two setData calls that both carry status 30 load the banner once; a later call with
        // status 40 loads it again.
        if (lastLoadBannerOrderStatus != null &&
            lastLoadBannerOrderStatus == orderStatus
        ) {
            return
        }

        // The status is recorded before the detail check. A call without an order detail therefore
        // still uses up that status, and a later call with the same status loads nothing.
        lastLoadBannerOrderStatus = item.orderStatus
        val orderDetail = driverOrderDetail
        if (orderDetail != null) {
            bannerJob?.cancel()
            // The job is kept so the next status change can cancel it. BannerMsgLoader receives
            // the detail, this presenter and the journey.
            bannerJob = coroutine?.launch {
                BannerMsgLoader(orderDetail, this@HitchDriverOrderDetailAfterPresenterImpl, item).load()
            }
        }
    }

    private suspend fun getBlameContent(amount: Int) {
        // A missing passenger journey guid is sent as an empty string.
        val response = HitchDriverRepo.paxBlameDialogContent(driverPaxJourney?.passengerJourneyGuid.orEmpty())
        if (response.isSuccess) {
            response.data?.let { item ->
                val dialog = HitchBlameDialog.newInstance(item, amount)
                // Closing the blame dialog with a result dismisses it and reloads the order.
                dialog.resultCallback = {
                    dialog.dismiss()
                    view.refreshOrder()
                }
                // The cast needs an AppCompatActivity; any other context throws a
                // ClassCastException here.
                dialog.show((context as AppCompatActivity).supportFragmentManager)
            }
        } else {
            // A failure without a message does nothing at all, not even a refresh.
            if (response.msg != null) {
                context.showToast(response.msg)
                view.refreshOrder()
            }
        }

    }

    fun notifyHighwayFee(driverOrderDetail: DriverOrderDetail) {
        // The journey is looked up in the detail passed in, not in the stored field, so a freshly
        // refreshed detail supplies the fee data. No matching guid shows nothing.
        val paxJourney = driverOrderDetail.paxJourneys.find {
            it.passengerJourneyGuid == driverPaxJourney?.passengerJourneyGuid
        }
        if (paxJourney != null) {
            view.showHighwayFeeNotify(paxJourney.highwayFeeInfo?.highwayFeeNotifyData, "1")
        }
    }

    private fun prePayNew() {
        view.showLoading()
        coroutine.launch {
            // The request asks for a driver-side prepayment with chargeType 2 for the current
            // passenger order, using an empty guid when there is no journey.
            val paramsBean = HitchPrePaymentOrderRequest()
            paramsBean.paySubject = "driver"
            paramsBean.chargeType = 2
            paramsBean.paxOrderGuid = driverPaxJourney?.passengerJourneyGuid.orEmpty()

            val result = HitchCommonRepo.getPrePaymentOrder(paramsBean, this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            val data = result.data
            // A failed request or one without data hides the spinner and shows nothing here.
            if (result.isSuccess && data != null) {
                doPayNew(data)
            }
        }
    }

    private fun showPaySuccess(amount: Int, block: (() -> Unit)? = null) {
        // The view is inflated with a null parent because ShareDialog takes it as its whole
        // content.
        val view = LayoutInflater.from(context).inflate(R.layout.hitch_dialog_pay_success, null)
        view.findViewById<TextView>(R.id.tvContent).text =
            getString(R.string.hitch_amount_yuan, amount.formatMoney())
        val dialog = ShareDialog(context)
        dialog.setContentView(view)
        dialog.show()
        view.findViewById<View>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
        // The block runs straight after the dialog is shown, not when it is closed.
        block?.invoke()
    }

    fun showVerifyPlatformJoin(
        journeyId: String,
        roleType: Int
    ) {
        coroutine.launch {
            view.showLoading()
            // The journey and role come from the caller, not from driverPaxJourney, which lets the
            // re-confirm listener submit for the journey it was built with.
            val ret = HitchCommonRepo.hitchBlameBeforeApplySubmit(
                HitchBlameBeforeApplySubmitReq().apply {
                    paxJourneyGuid = journeyId
                    this.roleType = roleType
                }
            )
            view.hideLoading()
            if (!ret.isSuccess) {
                context?.showToast(ret.msg ?: "")
            }
            // The order reloads after a success or a failure, so the page reflects the server's
            // state either way.
            view.refreshOrder()
        }
    }

    /**
     * receiveSuccess and haggleSuccess give the response and key to view.saveDslResponse and set
     * no flag here, so whether these scenes show again depends on the view.
     */
    fun checkReceiveSuccess() = showPopupOnce("receiveSuccess") { data, key -> view.saveDslResponse(data, key) }

    fun checkHaggleSuccess() = showPopupOnce("haggleSuccess") { data, key -> view.saveDslResponse(data, key) }

    /**
     * selectTime and recommendBuyVip set the flag before showing, so each appears at most once per
     * passenger journey. For example, scene selectTime with journey guid g uses the key
     * hitch_driver_popup_selectTime_g.
     */
    fun checkSelectTimeDialog() = showPopupOnce("selectTime") { data, key ->
        HitchSPConfig.getDefaultSpHandle().putBoolean(key, true)
        // The DSL data is copied into a HashMap of nullable values because that is the type
        // showDslContent takes.
        view.showDslContent(data.dslUrl, data.dslData?.let { HashMap<String, Any?>(it) })
    }

    fun checkRecommendBuyVip() = showPopupOnce("recommendBuyVip") { data, key ->
        HitchSPConfig.getDefaultSpHandle().putBoolean(key, true)
        view.showDslContent(data.dslUrl, data.dslData?.let { HashMap<String, Any?>(it) })
    }

    /**
     * Each scene's popup shows once per passenger journey: show gets the answer and the key that
     * marks it shown. A failed request or an answer without a page shows nothing.
     */
    private fun showPopupOnce(scene: String, show: (HitchDSLResponse, String) -> Unit) {
        // Without a passenger journey there is no key, so no popup is requested.
        val paxGuid = driverPaxJourney?.passengerJourneyGuid ?: return
        val key = "hitch_driver_popup_${scene}_$paxGuid"
        // A refresh while the same popup is still being asked for does not ask again.
        if (HitchSPConfig.getDefaultSpHandle().getBoolean(key, false) || !popupsLoading.add(key)) return
        coroutine.launch {
            val response = HitchNetClient.getService<DriverPopupDslService>().popupDsl(
                HitchDriverPopupDslRequest().apply {
                    driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
                    passengerJourneyGuid = paxGuid
                    this.scene = scene
                }
            ).await()
            // The key leaves the in-flight set as soon as the answer arrives. A later refresh can
            // therefore ask again whenever nothing was shown or no flag was written.
            popupsLoading.remove(key)
            val data = response.data
            if (response.isSuccess && data != null && !data.dslUrl.isNullOrEmpty()) show(data, key)
        }
    }

    /**
     * In-memory keys of popup requests still in flight. The set lives for this presenter only and
     * is separate from the preference flags.
     */
    private val popupsLoading = mutableSetOf<String>()

    /** The re-confirmed platform intervention submits the blame for the journey and role it names. */
    private fun createInterventionListener(): (String, Int) -> Unit = VerifyPlatformJoinReConfirmAction(this)

    /** Confirming the platform-join content refreshes the order; declining cancels the application. */
    private fun createDialogCallback(): (Boolean) -> Unit = PlatformJoinChangeListener(this)

    override fun addToBlack() {
        // The passenger id comes from the order detail's journey list, matched by the current
        // guid. An empty or unmatched id returns before any request or spinner.
        val passengerId = driverOrderDetail?.paxJourneys?.find {
            it.passengerJourneyGuid == driverPaxJourney?.passengerJourneyGuid
        }?.passengerId
        if (passengerId.isNullOrEmpty()) {
            return
        }
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.black(
                BlackRequest().apply {
                    // The request's status, role and source are fixed values. The passenger
                    // journey guid is sent as the orderId.
                    this.status = 1
                    this.blackUserRole = 2
                    this.blackUserNewId = passengerId
                    this.source = 1
                    this.orderId = driverPaxJourney?.passengerJourneyGuid
                },
                this@HitchDriverOrderDetailAfterPresenterImpl
            )
            // A failed request shows no message, but the spinner is hidden in both cases.
            if (response.isSuccess) {
                view.showMessage(getString(R.string.hitch_black_success))
            }
            view.hideLoading()
        }
    }


    override fun afterPeer(scene: Int) {
        coroutine.launch {
            view.showLoading()
            val request = HitchDriverAfterPeerRequest().apply {
                this.scene = scene
                this.driverOrderNo = driverOrderDetail?.driverJourneyGuid
                this.paxOrderNo = driverPaxJourney?.passengerJourneyGuid
            }
            val result = HitchDriverRepo.afterPeer(request)
            view.hideLoading()
            // The result's scene is overwritten with the requested one so the view knows which
            // action it answers.
            if (result.data != null && result.isSuccess()) {
                result.data!!.run {
                    this.scene = scene
                    view.showAfterPeerResult(this)
                }
            } else {
                // On failure, scene 1 shows the error message and scene 2 reloads the order; any
                // other scene shows nothing.
                when (scene) {
                    1 -> {
                        view.showError(result.msg)
                    }
                    2 -> {
                        view.refreshOrder()
                    }
                }
            }
        }
    }

    /**
     * 已到达上车点：刷新行程，开始位置上报，再校验录音授权
     */
    /** Shows the highway fee QR code alert the passenger journey carries, if it has one. */
    fun showHighwayFeeQRDialog(orderDetail: DriverOrderDetail?) {
        // A journey without a QR code, or a QR code without an alert page, shows nothing.
        val qrCode = driverPaxJourney?.highwayFeeInfo?.highwayFeeQRCode ?: return
        if (qrCode.qrCodeAlertDslUrl.isNullOrEmpty()) return
        view.showDslContent(qrCode.qrCodeAlertDslUrl, qrCode.qrCodeAlertDslData?.let { HashMap<String, Any?>(it) })
    }

    fun showHighwayFeeQRDialogWithSuspend(orderDetail: DriverOrderDetail?) = showHighwayFeeQRDialog(orderDetail)

    /** Asks the passenger to confirm in the app that they got on; a failure shows its message. */
    fun remindPaxClickGetOn() {
        // Without a journey nothing is sent. The request carries the journey's order status and
        // its push message type, empty when null.
        val journey = driverPaxJourney ?: return
        coroutine.launch {
            val response = HitchDriverRepo.remindPassengerConfirm(
                journey.passengerJourneyGuid, journey.orderStatus, journey.needPushMsgType.orEmpty()
            )
            if (!response.isSuccess()) {
                context.showToast(response.msg)
            }
        }
    }

    /** Confirming the on-the-way reminder of popoType 3 sends the passenger the reminder. */
    fun updateRemindCount() = remindPaxClickGetOn()

    /** The driver's WeChat service account notice shows until the driver follows it and turns it on. */
    fun getFollowInfo() {
        coroutine.launch {
            val response = HitchCommonRepo.getWeChatNoticeStatus(WechatNoticeStatusRequest().apply { type = 2 })
            val data = response.data
            // The notice shows unless the driver both follows and has it on. For example,
            // following but inactive still shows it, and a failed request shows nothing.
            if (response.isSuccess && data != null && !(data.activeStatus && data.followStatus)) {
                view.showWechatNotice(data)
            }
        }
    }

    /** Not following yet: the mini program opens to follow; following: the notice is turned on. */
    fun onWechatNoticeClick(item: WechatNoticeItem) {
        if (!item.followStatus) {
            if (isWeChatInstalled(context)) {
                HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                    context,
                    item.miniProgramId,
                    item.getMiniProgramPath(2, ImManager.getUserNewId(), 1, (driverPaxJourney?.orderStatus ?: 0) / 10),
                    if (HitchComponent.getEnvironmentTag() == "pro") 0 else 2
                )
            } else {
                context.showToast(context.getString(R.string.hitch_wechat_not_install))
            }
            // Returning here keeps the not-following path from also switching the notice on.
            return
        }
        coroutine.launch {
            val response = HitchCommonRepo.updateWeChatNoticeStatus(UpdateWechatNoticeStatusRequest().apply {
                type = 2
                activeStatus = 1
            })
            if (response.isSuccess) {
                context.showToast(context.getString(R.string.hitch_wechat_open_success))
                view.showCarPoolNotice()
            }
        }
    }

    /** Back from following: the notice goes once the driver follows it and it is on. */
    fun updateWechatNoticeLayoutVisible() {
        coroutine.launch {
            // A response without data ends quietly and leaves the notice as it is.
            val data = HitchCommonRepo.getWeChatNoticeStatus(WechatNoticeStatusRequest().apply { type = 2 }).data
                ?: return@launch
            if (data.activeStatus && data.followStatus) {
                view.showCarPoolNotice()
            }
        }
    }

    /** Once the arrive-destination tip has shown, it is not shown again. */
    fun setCloseArriveDestTips(close: Boolean) {
        // The value is written exactly as given, so passing false clears the flag and lets the
        // tips show again.
        HitchSPConfig.getSpHandle(context).putBoolean(HitchSPConfig.driverArriveDestTipsKey(), close)
    }

    fun arriveStartPlaceSuccess() {
        // The order reloads first, location reporting starts, and only then does the recording
        // check run, which may open the security center.
        view.refreshOrder()
        HitchLocationReportManager.instance.startReport()
        checkRecordStatus()
    }

    override fun arriveStartPlace(hitchRouteAddr: HitchRouteAddr) {
        // The flow takes both journey guids and the start address; success leads to
        // arriveStartPlaceSuccess and failure only hides the spinner.
        vm.arriveStartPlace(driverOrderDetail?.driverJourneyGuid, driverPaxJourney?.passengerJourneyGuid, hitchRouteAddr).onEach {
            when (it) {
                is Resource.Loading -> {
                    view.showLoading()
                }
                is Resource.Success -> {
                    view.hideLoading()
                    arriveStartPlaceSuccess()
                }
                else -> {
                    view.hideLoading()
                }
            }
        }.launchIn(coroutine)
    }

    override fun blamePassenger() {
        view.showLoading()
        coroutine.launch {
            // When the order detail has no passenger journeys, the passenger guid is sent empty
            // even if driverPaxJourney is set.
            val paxJourneyGuid  = if (driverOrderDetail?.paxJourneys.isNullOrEmpty()) "" else driverPaxJourney?.passengerJourneyGuid
                ?: ""
            val driverJourneyGuid = driverOrderDetail?.driverJourneyGuid ?: ""
            val result = HitchDriverRepo.driverBlame(driverJourneyGuid, paxJourneyGuid, this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            if (result.isSuccess) {
                // The SiNan data point and the reload happen only on success; a failure only hides
                // the spinner.
                HitchSiNanManager.postSiNanData("hitch_driv_journey_cancel_70")
                view.refreshOrder()
            }
        }
    }

    override fun cancelApplyPlatformJoin() {
        coroutine.launch {
            val paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
            // A missing journey sends an empty guid. The success and failure handling matches the
            // other platform-join calls: a toast and a reload, or nothing when the failure has no
            // message.
            val result = HitchDriverRepo.paxCancelPlatformJoin(paxJourneyGuid)
            if (result.isSuccess) {
                context.showToast(getString(R.string.hitch_platform_join_dialog_cancel_success))
                view.refreshOrder()
            } else {
                if (result.msg != null) {
                    context.showToast(result.msg)
                    view.refreshOrder()
                }
            }
        }
    }

    override fun cancelBlamePassenger() {
        view.showLoading()
        coroutine.launch {
            val request = DriverCancelBlameRequest().apply {
                // With no detail the request keeps its own defaults for both guids. With a detail,
                // the passenger guid is filled only when the detail lists passenger journeys.
                driverOrderDetail?.run {
                    this@apply.driverJourneyGuid = driverJourneyGuid
                    if (!paxJourneys.isNullOrEmpty()) {
                        this@apply.paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
                    }
                }
            }
            val resp = HitchDriverRepo.driverCancelBlame(request, this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            if (resp.isSuccess) {
                view.showMessage(getString(R.string.hitch_has_give_up_blame))
                view.refreshOrder()
            }
        }
    }

    override fun cancelOrder(cancelRouterUrl: String?) {
        val driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
        val passengerJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
        // Both guids must be non-empty. Otherwise an error shows and the order reloads, so the
        // cancel page never opens with an incomplete order.
        if (driverJourneyGuid.isNullOrEmpty() || passengerJourneyGuid.isEmpty()) {
            view.showMessage(getString(com.cytavel.hellobikeatlas.R.string.hitch_order_cancel_error))
            view.refreshOrder()
            return
        }
        // The click is tracked before the page is chosen, so both the web page and the native page
        // are counted.
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CANCEL_JOURNEY, newUbtBaseParams)
        // A cancel routing URL from the server takes priority over the native cancel page.
        if (!cancelRouterUrl.isNullOrEmpty()) {
            HitchWebStarter.startUrl(context, cancelRouterUrl)
            return
        }
        val data = CancelOrderInfo()
        data.type = 2
        data.driverJourneyGuid = driverOrderDetail?.driverJourneyGuid
        data.passengerJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
        // No journey sends status ORDER_STATUS_DEFAULT, and missing cancellation counts are sent
        // as 0.
        data.status = driverPaxJourney?.orderStatus ?: ORDER_STATUS_DEFAULT
        data.maximumCancellations = driverOrderDetail?.maximumCancellations ?: 0
        data.numberOfCancellations = driverOrderDetail?.numberOfCancellations ?: 0
        // alreadyPaid 1 counts as paid. So does hasPostPay 1 with order status 30, while
        // hasPostPay 1 with status 40 and alreadyPaid 0 does not.
        data.isPaid = driverPaxJourney?.alreadyPaid == STATUS_ALREADY_PAID || (driverPaxJourney?.hasPostPay == STATUS_HAS_POST_PAY && driverPaxJourney?.orderStatus == 30)
        data.phoneNum = driverPaxJourney?.virtualMobile ?: ""
        data.ubtParams = newUbtBaseParams
        data.sourceFromForUbt = afterSourceUbt
        coroutine.launch {
            // The cancel activity is started from the coroutine scope, so it opens only while that
            // scope is active.
            HitchCommonOrderCancelActivity.start(context, data)
        }
    }

    override fun checkExpenses() {
        var driverPoolMileagePrice = 0
        val priceInfo = driverPaxJourney?.priceInfo
        // A journey whose poolStatus equals STATUS_HAS_POOL_STATUS shows the pooled mileage price;
        // every other journey shows the single-ride mileage price, and each is 0 when missing.
        if (driverPaxJourney?.poolStatus == STATUS_HAS_POOL_STATUS) {
            driverPoolMileagePrice = priceInfo?.driverPoolMileagePrice ?: 0
        } else {
            driverPoolMileagePrice = priceInfo?.driverMileagePrice ?: 0
        }
        // True when the start and end city codes are equal, including when both are null. The
        // paxIsCrossCity line below turns it into "0".
        val isPaxCrossCity = driverPaxJourney?.startPosition?.cityCode == driverPaxJourney?.endPosition?.cityCode
        val key = "hitch-price-detail"
        // The bare URL is kept for the offline check at the end, and user and order parameters are
        // appended to a copy of it.
        val url = HitchH5Helper.getPriceDetailUrl(key)
        val userUrl = url.appendUserParams()
        // Every missing number is sent as "0" and every missing guid as an empty string, so the
        // price page always gets the full parameter set.
        val paramsMap = mutableListOf<Pair<String, String>>(
            "role" to "2",
            "distance" to (driverPaxJourney?.distance ?: 0).toString(),
            "passengerJourneyGuid" to (driverPaxJourney?.passengerJourneyGuid ?: ""),
            "driverJourneyGuid" to (driverOrderDetail?.driverJourneyGuid ?: ""),
            "poolStatus" to (driverPaxJourney?.poolStatus ?: 0).toString(),
            "status" to (driverPaxJourney?.orderStatus ?: 0).toString(),
            "peopleNum" to (driverPaxJourney?.passengerCount ?: 0).toString(),

            "mileageNoLongDisPrice" to driverPoolMileagePrice.toString(),
            "thanksFee" to (priceInfo?.thanksFee ?: 0).toString(),
            "discountFee" to (priceInfo?.driverDiscount ?: 0).toString(),
            "isAcceptPooling" to (driverPaxJourney?.poolStatus ?: 0).toString(),
            "driverProPoolFarePrice" to (priceInfo?.driverProPoolFarePrice ?: 0).toString(),
            "driverProFarePrice" to (priceInfo?.driverProFarePrice ?: 0).toString(),
            "totalBounty" to (priceInfo?.totalBounty ?: 0).toString(),
            "bounty" to (priceInfo?.bounty ?: 0).toString(),
            "paxIsCrossCity" to (if (isPaxCrossCity) "0" else "1"), // 是否跨城。 //0 同城 / 1 跨城
            "ruleUrl" to java.net.URLEncoder.encode(priceInfo?.ruleUrl ?: "", "UTF-8"),
            "isComfortPool" to (if (driverPaxJourney?.comfortType == STATUS_COMFORT_POOL) "1" else "0"),
            "freeCommissionPrice" to (priceInfo?.freeCommissionPrice ?: 0).toString()
        )

        // The offline flag is true only when the config center lists the bare price-detail URL.
        HitchWebStarter.startPhUrl(context, userUrl.appendQueryParams(paramsMap), HitchConfigCenter.getOfflineUrls().contains(url))
    }



    override fun checkShouldShowAudioRecordDialog() {
        val driverJourneyId = driverOrderDetail?.driverJourneyGuid
        // A local copy lets the compiler treat the journey as non-null and keeps it fixed while
        // the coroutine below runs.
        val driverPaxJourney = driverPaxJourney
        // Only completed orders with a driver journey id are checked, where completed means
        // ORDER_STATUS_COMPLETE.
        if (driverJourneyId.isNullOrEmpty() || driverPaxJourney == null || driverPaxJourney.orderStatus != ORDER_STATUS_COMPLETE) {
            return
        }
        if (driverPaxJourney.passengerJourneyGuid in audioRecordCheckedOrders) {
            return
        }
        //如果已经打开过5次了，就不在检测
        val showCount = HitchSp.getDataSp().getDriverAudioRecordDialogShowCount()
        val isOrderNeedRecord = HitchSp.getDataSp().isDriverAudioRecordDialogShowed(driverJourneyId)
        // A stored show count of five or more, or a flag already set for this driver journey,
        // stops the check before any request.
        if (showCount >= 5 || isOrderNeedRecord) {
            return
        } else {
            // The guid is added before the request, so a failed request is not retried while this
            // presenter lives.
            audioRecordCheckedOrders.add(driverPaxJourney.passengerJourneyGuid)
            coroutine.launch {
                val response = HitchDriverPaxSecurityRepo.getPopStatus(1)
                if (response.isSuccess()) {
                    val data = response.getData()
                    // Only a popStatus equal to STATUS_NEED_AUDIO_RECORD opens the order chat.
                    if (data?.popStatus == STATUS_NEED_AUDIO_RECORD) {
                        view.openOrderChat(driverJourneyId, driverPaxJourney.passengerJourneyGuid)
                    }
                }
            }
        }

    }

    override fun driverArriveDest() {
        view.showLoading()
        coroutine.launch {
            // With no location fix, a latitude of exactly 0.0 or no journey, the distance check is
            // skipped and arrival is requested directly.
            if (LocationManager.getInstance().getLatLng() == null
                || LocationManager.getInstance().getLatLng().latitude == 0.0
                || driverPaxJourney == null
            ) {
                arriveDest()
                return@launch
            }
            try {
                // The application comes from the activity when the context is one, otherwise from
                // Utils.getApp.
                val disDesc =
                    ((context as? Activity)?.application ?: Utils.getApp())?.let { application ->
                        val vgCurLatLng = VehicleLatLng(
                            LocationManager.getInstance().getLatLng().latitude,
                            LocationManager.getInstance().getLatLng().longitude
                        )
                        // A missing or unparsable end coordinate becomes 0.0, so the ETA query
                        // still runs against that point.
                        val endTuDe = (driverPaxJourney?.endPosition?.lat ?: "0.0").toDoubleOrDefault(0.0)
                        val endTuGe = (driverPaxJourney?.endPosition?.lon ?: "0.0").toDoubleOrDefault(0.0)
                        val endTuPoiId = driverPaxJourney?.endPosition?.poiId.orEmpty()
                        MapUtils.queryDrivePathEta(
                            application,
                            vgCurLatLng,
                            VehicleLatLng(endTuDe, endTuGe, endTuPoiId),
                            "1"
                        )
                    }
                disDesc?.apply {
                    // The first value of the ETA result is compared with driverArriveMetre from
                    // the cached main config, or 0 without a config. For example, 1200 against 500
                    // asks for confirmation, while 300 arrives at once.
                    val withDes = first.toFloat()
                    val info = MainConfigMgr.getCachedMainConfig(context)
                    if (withDes > (info?.driverArriveMetre ?: 0)) {
                        // newUbtBaseParams builds a new map on each read, so adding is_effective
                        // here does not change any other caller's parameters.
                        val baseParams = newUbtBaseParams.apply {
                            put("is_effective", "0")
                        }
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_PAX_END,
                            baseParams
                        )
                        view.hideLoading()
                        // The right button confirms and sends the arrival; the left button only
                        // closes the dialog. Showing it is tracked as a page, and closing it is
                        // tracked as leaving that page.
                        HitchDriverArriveDestTipsDialog.newInstance().apply {
                            setCallBack(object : HitchDriverArriveDestTipsDialog.ArriveDestCallBack {
                                override fun onRightClick() {
                                    arriveDest()
                                }

                                override fun onLeftClick() {
                                }
                            })
                            show((this@HitchDriverOrderDetailAfterPresenterImpl.context as AppCompatActivity).supportFragmentManager)
                            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT)
                            setOnDismissListener {
                                HitchUbt.trackPageOut(
                                    HitchPageOutUbtLogValues.PAGE_DRIV_CONFIRM_ARRIVE_DEST_DOUBLE_CHECK_FLOAT_OUT,
                                    "pax_journey_guid" to driverPaxJourney?.passengerJourneyGuid.orEmpty()
                                )
                            }
                        }
                    } else {
                        val paramsWith = newUbtBaseParams.apply {
                            put("is_effective", "1")
                        }
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_CONFIRM_PAX_END,
                            paramsWith
                        )
                        arriveDest()
                    }
                } ?: arriveDest()
            } catch (e: Exception) {
                // A parse or map query exception is only printed, and no arrival request is sent.
                e.printStackTrace()
            }
        }
    }

    override fun getAwardResult() {
        coroutine.launch {
            val response = HitchMarketRepo.getAwardResult(2)
            when {
                // Success passes the data and an API failure or exception passes null; any other
                // response state leaves the view unchanged.
                response.isSuccess -> view.showAwardResult(response.data as AwardResult?)
                response.isApiFailed || response.isException -> view.showAwardResult(null)
            }
        }
    }

    /**
     * For example, beforeFromType 110 gives "3", 117 gives "24", and any other value or a missing
     * detail gives "10".
     */
    val beforeSource: String get() {
        return driverOrderDetail?.let {
            when (it.beforeFromType) {
                4 -> "6"
                2 -> "8"
                3 -> "9"
                5 -> "13"
                6 -> "14"
                1 -> "7"
                101, 110 -> "3"
                102, 111 -> "4"
                103, 112 -> "5"
                104, 107 -> "1"
                105, 108 -> "2"
                106, 109 -> "11"
                113 -> "15"
                114 -> "16"
                115 -> "17"
                116 -> "18"
                117 -> "24"
                else -> "10"
            }
        } ?: "10"
    }

    override fun getCarPoolGuide() {
        val detail = driverOrderDetail ?: return
        //此单不是可以拼单的
        if (detail.hideRePool) {
            view.showPoolGuide(false)
            return
        }
        val paxJourneys = detail.paxJourneys
        // No passengers, or exactly three, hides the guide without a tip.
        if (paxJourneys.isEmpty() || paxJourneys.size == 3) {
            view.showPoolGuide(false)
            return
        }
        //独立拼单开关, 1是不允许独立拼单
        if (detail.hideIndependencePool || paxJourneys.last().poolStatus == 1) {
            view.showPoolGuide(false)
            return
        }
        // Any journey with status -1 hides the guide silently.
        if (paxJourneys.any { it.orderStatus == -1 }) {
            view.showPoolGuide(false)
            return
        }
        //有乘客已经进行中
        if (paxJourneys.any { it.orderStatus >= 50 }) {
            view.showPoolGuide(false)
            view.showTips2("有订单已进行中, 无法继续拼单")
            return
        }
        //空座已满
        if (paxJourneys.size == 2) {
            var manyCount = 0
            paxJourneys.forEach { manyCount += it.passengerCount }
            if (manyCount >= detail.seatCount) {
                view.showTips2("空座已拼满, 无法继续拼单")
                view.showPoolGuide(false)
                return
            }
        }
        if (paxJourneys.size >= 2) {
            coroutine.launch {
                // From two passengers on, the guide for a third needs the "pool.three" grey
                // config, and it stays hidden if any journey is a comfort ride (comfortType 1).
                if (HitchGreyConfigManager.checkGreyConfig(context, "pool.three")) {
                    if (detail.paxJourneys.size < 2) {
                        return@launch
                    }
                    val hasComfort = detail.paxJourneys.any { it.comfortType == 1 }
                    view.showPoolGuide(!hasComfort)
                } else {
                    // 屏蔽第三个
                    view.showPoolGuide(false)
                }
            }
        } else {
            // A single passenger shows the guide and clears any earlier tip.
            view.showPoolGuide(true)
            view.showTips2("")
        }
    }
    override fun getCommonRules(scene: Int) {
        coroutine.launch {
            val response =
                    HitchCommonRepo.getCommonRules(HitchCommonRulesRequest().apply {
                        this.questionScene = scene
                        this.roleType = 2
                        this.paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
                    })
            // A failure or a null rule clears the banner by passing nulls, rather than leaving an
            // old one up.
            if (response.isSuccess) {
                val data = response.data as HitchCommonRule?
                if (data != null) {
                    view.showDslBanner(data.dslUrl, data.dataDetail)
                } else {
                    view.showDslBanner(null, null)
                }
            } else {
                view.showDslBanner(null, null)
            }
        }

    }


    override fun getCommunicateGuide() {
        coroutine.launch {
            val data = HitchDriverRepo.getDriverCommunicateGuide(this@HitchDriverOrderDetailAfterPresenterImpl)
            if (data.isSuccess) {
                data.data?.let {
                    // The guide and its tracking event fire only while receiveTimes is five or
                    // fewer; for example, 6 shows nothing.
                    if (it.receiveTimes <= 5) {
                        HitchUbt.onEvent(
                            context,
                            HitchPageUbtLogValues.PAGE_DRIVER_COMMUNICATE_GUIDE,
                            "additionType" to "订单信息", "additionValue" to hashMapOf(
                                    "order_id" to (driverOrderDetail?.driverJourneyGuid ?: "")
                                ).toJson()
                        )
                        view.showGuide(it.guide)
                    }
                }
            }
        }
    }

    override fun getDriverBlamePre() {
        coroutine.launch {
            val response =
                    HitchDriverRepo.getDriverAmount(
                            driverOrderDetail?.driverJourneyGuid ?: "",
                            driverPaxJourney?.passengerJourneyGuid ?: ""
                    )
            if (response.isSuccess) {
                // A null blameAmount becomes 0. The blame content is then fetched in the same
                // coroutine, after the amount request.
                getBlameContent(response.getData().blameAmount ?: 0)
            }
        }
    }

    override fun getDriverRecoverInfo() {
        // Only recoverPaymentType 10 loads recovery info, and only while the flag keyed by the
        // recover key, an underscore and the passenger journey guid is unset.
        driverPaxJourney?.takeIf {
            it.recoverPaymentType == 10 && !HitchSPConfig.getSpHandle(context)
                    .getBoolean("${HitchSPConfig.driverPaymentRecoverKey()}_${it.passengerJourneyGuid}", false)
        }?.let { journey ->
            coroutine.launch {
                DriverRecoverInfoLoader(journey, this@HitchDriverOrderDetailAfterPresenterImpl).load()
            }
        }
    }


    val freeOrderUbtParams: HashMap<String, String> get() {
        // Each key is always present, with an empty string when its source is null, and the map is
        // rebuilt on every read.
        val postParams = HashMap<String, String>()

        var userNewId: String = ""
        driverPaxJourney?.passengerId?.let {
            userNewId = it
        }
        postParams["Pax_user_new_id"] = userNewId //乘客新用户id
        var routeNewId: String = ""
        postParams["user_new_id"] = routeNewId //行程新用户id
        var paxJourneyGuid: String = ""
        driverPaxJourney?.passengerJourneyGuid?.let {
            paxJourneyGuid = it
        }
        postParams["pass_journey_guid"] = paxJourneyGuid //乘客行程id
        var drivJourneyGuid: String = ""
        driverOrderDetail?.driverJourneyGuid?.let {
            drivJourneyGuid = it
        }
        postParams["driv_journey_guid"] = drivJourneyGuid//司机行程id
        var status: String = ""
        driverPaxJourney?.orderStatus?.let {
            status = it.toString()
        }
        postParams["pax_journey_status"] = status
        return postParams
    }


    override fun getMultiTask() {
        // Without a login no request is made and the view is not told.
        if (!isLogin())return
        coroutine.launch {
            val taskStatuses = listOf("INIT", "RUNNING")
            val requestResult = HitchMarketRepo.getMultiTask("hitch_driv", "hitch_driv_journeyend", taskStatuses)
            if (requestResult.isSuccess) {
                val data = requestResult.getData()?.takeIf {
                    it.taskList.isNotEmpty()
                }
                if (data != null) {
                    // Only the first task's stage offers are checked; a task list with no offers
                    // gives the view null. A failed request leaves the view unchanged.
                    if (data.taskList[0].stageOffers.isNotEmpty()) {
                        view.showMultiTaskResult(data)
                    } else {
                        view.showMultiTaskResult(null)
                    }
                } else {
                    view.showMultiTaskResult(null)
                }
            }

        }
    }

    /**
     * The getter builds a new map each time, which is why callers such as driverArriveDest and
     * goStartPlace can add keys to it freely.
     */
    override val newUbtBaseParams: HashMap<String, String> get() {
        val beforeReply = beforeSource
        val afterReply = afterSourceUbt
        val poolPaxList = arrayListOf<DrivPoolPaxUbt>()
        for (journey in poolPaxArray) {
            val item = DrivPoolPaxUbt(
                journey.passengerJourneyGuid,
                journey.orderStatus.toString()
            )
            poolPaxList.add(item)
        }

        // No journey reports status "10". An order detail with no passenger journeys overrides it
        // with the driver order's own status.
        var paxJourneyStatus = (driverPaxJourney?.orderStatus ?: 10).toString()
        var paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
        var driverJourneyGuid = ""
        driverOrderDetail?.run {
            driverJourneyGuid = this.driverJourneyGuid
            if (this.paxJourneys.isEmpty()) {
                paxJourneyStatus = this.orderStatus.toString()
            }
        }
        val postParams = hashMapOf(
            "pax_journey_status" to paxJourneyStatus,
            "pax_journey_guid" to paxJourneyGuid
        )
        // The driver guid and the pool passenger JSON are added only when present; the GPS flag is
        // always sent.
        if (driverJourneyGuid.isNotEmpty()) {
            postParams["driv_journey_guid"] = driverJourneyGuid
        }
        if (poolPaxList.isNotEmpty()) {
            postParams["pool_pax_journey_info"] = JsonUtils.toJson(poolPaxList)
        }

        postParams["if_open_gps"] = if (isLocationEnabled(context)) "1" else "0"

        // Only one source key is sent. For example, afterFromType 201 sends source_after_reply
        // "3", and with no after source, beforeFromType 4 sends source_before_reply "6".
        if (afterReply != "-1") {
            postParams["source_after_reply"] = afterReply
        } else {
            postParams["source_before_reply"] = beforeReply
        }
        driverOrderDetail?.run {
            // Without an order detail the pickup status key is left out.
            postParams["pax_journey_pickup_status"] = this.departureStatus.toString()
        }
        return postParams
    }
    override fun getRemindPaxOnTheWay() {
        view.showLoading()
        coroutine.launch {
            val request = RemindPassengerOnTheWayRequest().apply {
                paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid
            }
            val response =
                HitchDriverRepo.remindPassengerOnTheWay(request, this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            // A failed request and a successful one without data are handled the same way: both go
            // straight to navigation.
            val remindPassengerEntity = if (response.isSuccess()) response.data else null

            if (remindPassengerEntity == null) {
                mapNavigation()
                return@launch
            }
            // popoType 2 never shows the reminder; popoType 3 marks this passenger journey as reminded
            if (HitchSp.getDataSp().isRemindPaxToTheWay(driverPaxJourney?.passengerJourneyGuid
                    ?: "") || remindPassengerEntity.popoType == 2) {
                mapNavigation()
                return@launch
            }
            val type: String
            if (remindPassengerEntity.popoType == 3) {
                HitchSp.getDataSp().setRemindPaxToTheWay(driverPaxJourney?.passengerJourneyGuid ?: "", true)
                type = "2"
            } else {
                type = "3"
            }

            // The reminder page is tracked before the message check, so it is logged even when no
            // dialog follows. The type is "2" for popoType 3 and "3" for anything else.
            val pageParams = newUbtBaseParams
            pageParams["type"] = type
            HitchUbt.trackPageHash(HitchPageUbtLogValues.PAGE_DRIV_NAVIGATION_REMIND, pageParams)
            if (remindPassengerEntity.message == null) {
                mapNavigation()
                return@launch
            }
            // The dialog opens only when the server sends a message text; without one, navigation
            // starts instead.
            val remindPaxOnTheWayDialog = RemindPaxOnTheWayDialog.newInstance(remindPassengerEntity.message!!)
            val fragmentManager = (context as AppCompatActivity).supportFragmentManager
            remindPaxOnTheWayDialog.show(fragmentManager)
            // The listener is attached after show and handles the dialog's buttons with the
            // server's response.
            remindPaxOnTheWayDialog.clickListener =
                RemindPaxOnTheWayClickHandler(remindPassengerEntity, this@HitchDriverOrderDetailAfterPresenterImpl)
        }
    }

    override fun getReminder() {
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverRepo.getNotifyPaxGetOnCar(driverPaxJourney?.passengerJourneyGuid ?: "", this@HitchDriverOrderDetailAfterPresenterImpl)
            view.hideLoading()
            // A failure or empty data navigates at once. Navigation here uses mapNavigation's
            // default scene, because no argument is passed.
            if(!response.isSuccess()){
                mapNavigation()
                return@launch
            }
            val data = response.data
            if(data == null){
                mapNavigation()
                return@launch
            }
            // showTip replaces navigation with the empty-route popup; navigation then starts only from
            // elsewhere.
            if(data.showTip){
                view.showEmptyRoute()
            }else{
                mapNavigation()
            }
        }
    }


    override fun goStartPlace(confirm: Boolean, peerStatus: Int?) {
        // The confirm flag and peerStatus from the caller go to the view model along with both
        // journey guids.
        vm.goStartPlace(driverOrderDetail?.driverJourneyGuid,
            driverPaxJourney?.passengerJourneyGuid,confirm,peerStatus)
            .onEach {
                when {
                    it is Resource.Loading -> {
                        view.showLoading()
                    }
                    it is Resource.Success -> {
                        view.hideLoading()
                        val res = it.data
                        // Result 2 means the server wants confirmation first. A tips dialog opens
                        // with the server's titles, and the order is not refreshed.
                        if (res != null && res.result == 2) {
                            val goTipsDialog = HitchDriverGoTipsDialog(context)
                            var rightBtnText: String? = null
                            var leftBtnText: String? = null
                            var clickAction: (() -> Unit)? = null
                            val orderStatus = driverPaxJourney?.orderStatus
                            // At passenger status 30, the right button confirms departure again
                            // through GoStartPlaceAction with the same peerStatus. At any other
                            // status it calls the passenger.
                            if (orderStatus == 30) {
                                leftBtnText = "还没有"
                                rightBtnText = "确认出发"
                                clickAction = {
                                    GoStartPlaceAction(this@HitchDriverOrderDetailAfterPresenterImpl, peerStatus)()
                                }
                            } else {
                                leftBtnText = "我知道了"
                                rightBtnText = "联系乘客"
                                clickAction = CallPassengerAction(this@HitchDriverOrderDetailAfterPresenterImpl)
                            }
                            goTipsDialog.setConfirmDialog(
                                res.mainTitle, res.subTitle,
                                leftBtnText, rightBtnText,
                                rightAction = clickAction
                            )
                            goTipsDialog.show()


                        } else {
                            // Any other success reloads the order, and opens navigation with scene
                            // 2 when the auto-navigation setting is on.
                            view.refreshOrder()
                            if (HitchSp.getSettingSp().isAutoNavigation()) {
                                mapNavigation(2)
                            }
                        }
                    }
                    it is Resource.Error -> {
                        view.hideLoading()
                        view.showError(it.message)
                    }
                }

                // This block runs for every emission, including Loading, so one tap can log the
                // click more than once. driv_depart_pool is "1" when the order has more than one
                // passenger journey.
                val clickParams = newUbtBaseParams
                clickParams["driv_depart_pool"] = if ((driverOrderDetail?.paxJourneys?.size ?: 0) > 1) "1" else "0"
                // The notice type is "0" only for a success with result 1; every other emission
                // logs "2".
                clickParams["driv_click_depart_notice_type"] = if (it is Resource.Success && it.data?.result==1) "0" else "2"
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_CONFIRM_GO_START_PLACE, clickParams)
            }.launchIn(coroutine)
    }

    override fun gotoEvaluate(score: Int) {

        val type = EvaluateType.EDIT

        val dialog = EvaluateDialog(
            2,
            type,
            context
        )
        // The dialog is given the starting score. Its submit callback passes the stars, guid, tags
        // and text, and the dialog itself, to EvaluateSubmitAction inside the coroutine.
        dialog.show(score) { star, guid, tagsList, content ->
            coroutine.launch {
                EvaluateSubmitAction(star, this@HitchDriverOrderDetailAfterPresenterImpl, guid, content, tagsList, dialog)()
            }
        }
    }


    override fun mapNavigation(scene: Int) {
        // Missing guids become empty strings and a missing start or end becomes an empty
        // HitchRouteAddr. The chosen points and route order come from the view at the moment of
        // the call.
        val entity = HitchMapNavigationEntity(
            currentPaxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: "",
            driverJourneyGuid = driverOrderDetail?.driverJourneyGuid ?: ""
        )
            .setStartInfo(
                driverPaxJourney?.startPosition
                    ?: HitchRouteAddr()
            )
            .setEndInfo(driverPaxJourney?.endPosition ?: HitchRouteAddr())
            .setPaxPointTypeList(view.getSelectedIndexes())
            .setPaxTransportOrderList(view.getRoutePathInfos().toMutableList())
            .setPaxInfo(driverPaxJourney, poolPaxArray?.firstOrNull())
        entity.vehiclePlateNum = driverOrderDetail?.vehiclePlateNum ?: ""
        // A missing order detail sends departureStatus 1 and an empty plate number and package id.
        entity.departureStatus = driverOrderDetail?.departureStatus ?: 1
        entity.packageId = driverOrderDetail?.packageId ?: ""
        entity.packageStatus = driverOrderDetail?.packageJourneyDetailStatus.toString()
        entity.scene = scene
        // The navigation manager receives the order status (0 without a journey), fresh tracking
        // parameters and both guids for its dialog, then navigates with the dialog title on.
        HitchNavigationManager.create(context)
            .setNavigationEntity(entity)
            .setOrderStatus(driverPaxJourney?.orderStatus ?: 0)
            .setUbtParams(newUbtBaseParams)
            .setDialogParams(
                hashMapOf(
                    "pax_guid" to (driverPaxJourney?.passengerJourneyGuid ?: ""),
                    "driv_guid" to (driverOrderDetail?.driverJourneyGuid ?: "")
                )
            )
            .navigateWithDialogTitle(true)
    }

    override fun modifyPeerStatus(status: Int) {
        coroutine.launch {
            view.showLoading()
            val request = HitchDriverModifyPeerRequest()
            request.peerStatus = status
            request.driverOrderNo = driverOrderDetail?.driverJourneyGuid
            request.paxOrderNo = driverPaxJourney?.passengerJourneyGuid
            val response = HitchDriverRepo.updatePeer(request)
            view.hideLoading()
            when {
                // Success reloads the order so the new peer status shows; a failure shows the
                // server's message.
                response.isSuccess() -> {
                    view.refreshOrder()
                }
                else -> view.showError(response.msg)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Registering after super.onCreate and unregistering before super.onDestroy keep the
        // highway fee events within the presenter's life.
        register(this)
    }

    override fun onDestroy() {
        unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: HitchDriverNotifyHighwayFeeEvent) {
        // Only an event for the passenger journey on screen, with a non-empty guid, reloads the
        // order and then shows the fee notice from the reloaded detail.
        if (event.paxJourneyGuid.isNotEmpty() &&
            event.paxJourneyGuid == driverPaxJourney?.passengerJourneyGuid
        ) {
            view.refreshOrder {
                it?.let { detail -> notifyHighwayFee(detail) }
            }
        }
    }

    override fun openSafetyCenter() {
        coroutine.launch {
            // The cast needs an AppCompatActivity. The order detail may be null, and the guid is
            // empty when there is no journey.
            HitchSecurityCenterManager.openDriverOrder(
                context,
                (context as AppCompatActivity).supportFragmentManager,
                driverOrderDetail,
                driverPaxJourney?.passengerJourneyGuid ?: ""
            )
        }
    }

    override fun payBlameFee() {
        prePayNew()
    }

    override fun preCancelOrder() {
        view.showLoading()
        coroutine.launch {
            val response = HitchDriverRepo.driverPreCancelOrder(
                driverOrderDetail?.driverJourneyGuid ?: "",
                driverPaxJourney?.passengerJourneyGuid ?: ""
            )
            view.hideLoading()
            val data = response.data
            // When the server returns popItems, the offline-trading dialog opens first and
            // confirming it continues to cancelOrder; its exposure is tracked.
            if (response.isSuccess() && data != null && data.popItems != null) {
                HitchDriverOfflineTradingDialog.newInstance(data).apply {
                    setConfirmListener {
                        cancelOrder(response.data?.cancelRouterUrl)
                    }
                }.show((context as AppCompatActivity).supportFragmentManager)
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_OFFLINE_POP,
                    "driv_journey_guid" to (driverOrderDetail?.driverJourneyGuid ?: "1"),
                    "pass_journey_guid" to (driverPaxJourney?.passengerJourneyGuid ?: ""),
                    "pass_journey_status" to driverOrderDetail?.orderStatus.toString()
                )
            } else {
                // Without popItems, or when the request fails, cancelling continues at once. A
                // null response data passes a null URL, which opens the native cancel page.
                cancelOrder(data?.cancelRouterUrl)
            }
        }
    }

    override fun readEvaluate() {
        if (driverPaxJourney == null) return
        // Without a comment nothing opens. The dialog shows the tag contents read-only, with a
        // missing score as 0.
        driverPaxJourney?.comment?.let {
            val tips = ArrayList<String>()
            it.commentTags?.forEach { tag ->
                tips.add(tag.content)
            }
            EvaluateDialog(2, EvaluateType.READ, context).show(it.commentScore ?: 0, tips)
        }
    }

    override fun setData(
        pax: DriverPaxJourney?,
        poolPaxArray: ArrayList<DriverPaxJourney>,
        driverDetail: DriverOrderDetail?
    ) {
        // The fields are set before getBannerMsg runs because it reads them. The same values go to
        // the view model so its flows use the current order.
        driverPaxJourney = pax
        this.poolPaxArray = poolPaxArray
        driverOrderDetail = driverDetail
        vm.driverOrderDetail.value = driverDetail
        vm.driverPaxJourney.value = pax
        vm.poolPaxArray.value = poolPaxArray
        getBannerMsg()
    }
    override fun showApplyPlatformJoin() {
        // Journeys with the pre-blame entry get the platform intervention dialog. All other
        // journeys get the older apply-platform-join dialog.
        if (driverPaxJourney?.showPreBlameEntrance == true) {
            // Load the pre-blame popup and show the platform intervention dialog
            coroutine.launch {
                view.showLoading()
                val preBlameReq = HitchBlameBeforeApplyPopupsReq().apply {
                    this.roleType = 2
                    this.paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid.orEmpty()
                    // The user id is read on the IO dispatcher. Any exception from the read falls
                    // back to an empty id, so the request is still sent.
                    this.userNewId = withContext(Dispatchers.IO) {
                        try {
                            DBAccessor.getInstance().userDBAccessor.userNewId.orEmpty()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ""
                        }
                    }
                }

                val preBlameData = HitchCommonRepo.hitchBlameBeforeApplyPopups(preBlameReq)
                view.hideLoading()
                if (preBlameData.isSuccess && preBlameData.data != null) {
                    ((context as? FragmentActivity)?.supportFragmentManager)?.let {
                        // The dialog needs a FragmentActivity, and without one nothing opens. A
                        // blank cancel rule link falls back to the default cancel rule page, and
                        // either button answer only reloads the order.
                        HitchPlatformInterventionAccountabilityDialog.show(
                            HitchPlatformInterventionAccountabilityUIState(
                                title = preBlameData.data!!.title,
                                subTitle = preBlameData.data!!.subTitle,
                                contents = preBlameData.data!!.subContent,
                                contentTitle = preBlameData.data!!.content,
                                leftButtonText = preBlameData.data!!.confirmBtnText,
                                rightButtonText = preBlameData.data!!.cancelBtnText,
                                agreement = preBlameData.data!!.agreementLabel,
                                agreementChecked = preBlameData.data!!.agreementDefault,
                                cancelRuleLink = preBlameData.data!!.cancelRuleLink
                                    .takeIf { link -> link.notEmptyAndNotBlank() }
                                    ?: HitchH5Helper.getPaxCancelRuleUrl(context),
                                agreementTips = preBlameData.data!!.agreementTips,
                                paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid.orEmpty(),
                                roleType = 2
                            ), it
                        ).interventionListener = { _, _ ->
                            view.refreshOrder()
                        }
                    }
                } else {
                    // A failed request toasts its message, or an empty string, and reloads the
                    // order.
                    context?.let {
                        it.showToast(preBlameData.msg ?: "")
                    }
                    view.refreshOrder()
                }
            }
        } else {
            coroutine.launch {
                val paxApplyPlatformJoinResponse = HitchDriverRepo.paxApplyPlatformJoin(
                    driverPaxJourney?.passengerJourneyGuid.orEmpty()
                )
                if (paxApplyPlatformJoinResponse.isSuccess) {
                    val data = paxApplyPlatformJoinResponse.data
                    if (data != null) {
                        applyPlatformJoinDialog = HitchApplyPlatformJoinDialog.newInstance(data)
                        // Authorizing hands the result to ApplyPlatformJoinResultAction with the
                        // response data; cancelling only reloads the order.
                        applyPlatformJoinDialog?.authCallback = ApplyPlatformJoinResultAction(this@HitchDriverOrderDetailAfterPresenterImpl, data)
                        applyPlatformJoinDialog?.cancelCallback = {
                            view.refreshOrder()
                        }
                        applyPlatformJoinDialog?.show((context as AppCompatActivity).supportFragmentManager)
                    }
                } else {
                    // A failure without a message shows nothing and does not reload.
                    paxApplyPlatformJoinResponse.msg?.let {
                        context.showToast(it)
                        view.refreshOrder()
                    }
                }
            }
        }
    }

    override fun showApplyPlatformJoinNew() {
        coroutine.launch {
            // Same request and dialog as the plain apply branch, but authorizing goes to
            // ApplyPlatformJoinNewResultAction, and there is no pre-blame path.
            val paxApplyPlatformJoinResponse = HitchDriverRepo.paxApplyPlatformJoin(
                driverPaxJourney?.passengerJourneyGuid.orEmpty()
            )
            if (paxApplyPlatformJoinResponse.isSuccess) {
                val data = paxApplyPlatformJoinResponse.data
                if (data != null) {
                    applyPlatformJoinDialog = HitchApplyPlatformJoinDialog.newInstance(data)
                    applyPlatformJoinDialog?.authCallback = ApplyPlatformJoinNewResultAction(this@HitchDriverOrderDetailAfterPresenterImpl, data)
                    applyPlatformJoinDialog?.cancelCallback = {
                        view.refreshOrder()
                    }
                    applyPlatformJoinDialog?.show((context as AppCompatActivity).supportFragmentManager)
                }
            } else {
                paxApplyPlatformJoinResponse.msg?.let {
                    context.showToast(it)
                    view.refreshOrder()
                }
            }
        }
    }
    /**
     * 再次请求加入平台确认提示
     */
    override fun showApplyPlatformJoinReConfirm() {
        coroutine.launch {
            view.showLoading()
            val response = HitchCommonRepo.hitchBlameBeforeApplyPopups(
                HitchBlameBeforeApplyPopupsReq().apply {
                    roleType = 2
                    paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: ""
                    // The user id is read on the IO dispatcher, as in showApplyPlatformJoin.
                    userNewId = withContext(Dispatchers.IO) {
                        DBAccessor.getInstance().userDBAccessor.userNewId.orEmpty()
                    }
                }
            )
            view.hideLoading()
            if (response.isSuccess && response.data != null) {
                (context as? FragmentActivity)?.supportFragmentManager?.let {
                    val data = response.data!!
                    // The dialog's listener comes from createInterventionListener, so confirming
                    // submits the blame instead of only reloading the order.
                    HitchPlatformInterventionAccountabilityDialog
                        .show(
                            HitchPlatformInterventionAccountabilityUIState(
                                title = data.title,
                                subTitle = data.subTitle,
                                contentTitle = data.content,
                                contents = data.subContent,
                                leftButtonText = data.confirmBtnText,
                                rightButtonText = data.cancelBtnText,
                                agreement = data.agreementLabel,
                                agreementTips = data.agreementTips,
                                agreementChecked = data.agreementDefault,
                                cancelRuleLink = data.cancelRuleLink.takeIf {
                                    // A blank link such as "  " passes isNotNullOrEmpty and is
                                    // kept, whereas showApplyPlatformJoin would replace it with
                                    // the default rule page; only null or empty falls back here.
                                    it.isNotNullOrEmpty()
                                } ?: HitchH5Helper.getPaxCancelRuleUrl(context),
                                paxJourneyGuid = driverPaxJourney?.passengerJourneyGuid ?: "",
                                roleType = 2
                            ),
                            it
                        ).interventionListener = createInterventionListener()
                }
            } else {
                context?.showToast(response.msg ?: "")
                view.refreshOrder()
            }
        }
    }

    /**
     * 显示平台加入内容对话框
     */
    override fun showPlatformJoinContent() {
        coroutine.launch {
            // A successful response with data opens the verify dialog, whose callback comes from
            // createDialogCallback. A failure with a message toasts it and reloads the order.
            val response = HitchDriverRepo.paxPlatformJoinContent(
                driverPaxJourney?.passengerJourneyGuid ?: ""
            )
            if (response.isSuccess) {
                response.data?.let {
                    HitchVerifyPlatformJoinDialog
                        .newInstance(it)
                        .apply { setCallback(createDialogCallback()) }
                        .show((context as AppCompatActivity).supportFragmentManager)
                }
            } else {
                response.msg?.let {
                    context.showToast(it)
                    view.refreshOrder()
                }
            }
        }
    }

    /**
     * 平台加入 验证
     */
    override fun showVerifyPlatformJoin() {
        coroutine.launch {
            // Content is fetched only after the verify request succeeds, so the two requests
            // always run in that order.
            val response = HitchDriverRepo.paxVerifyPlatformJoin(driverPaxJourney?.passengerJourneyGuid ?: "")
            if (response.isSuccess) {
                showPlatformJoinContent()
            } else {
                response.msg?.let {
                    context.showToast(it)
                    view.refreshOrder()
                }
            }
        }
    }

    /**
     * 领取奖励
     */
    override fun takeAward(awardId: String, index: Int) {
        coroutine.launch {
            // The three-argument call resolves to another takeAward that takes this presenter, not
            // to this override, so it does not recurse.
            takeAward(awardId, index, this@HitchDriverOrderDetailAfterPresenterImpl)
        }
    }

    /**
     * 领取多阶段任务
     */
    override fun takeMultiTask(taskList: List<MultiTask?>) {
        coroutine.launch {
            // Null tasks are dropped before the list is passed on.
            takeMultiTask(taskList.filterNotNull(), this@HitchDriverOrderDetailAfterPresenterImpl, context)
        }
    }

    /**
     * 领取多阶段任务奖励
     */
    override fun takeMultiTaskAward(taskGuid: String, stageNo: Int, index: Int) {
        coroutine.launch {
            takeMultiTaskAward(taskGuid, stageNo, this@HitchDriverOrderDetailAfterPresenterImpl, index, context)
        }
    }

    /**
     * Fixed values that journey fields are compared against above; each is used only through its
     * name in this class.
     */
    companion object {
        private const val STATUS_COMFORT_POOL = 1
        private const val STATUS_NEED_AUDIO_RECORD = 1
        private const val ORDER_STATUS_COMPLETE = 50
        private const val ORDER_STATUS_DEFAULT = 0
        private const val STATUS_ALREADY_PAID = 1
        private const val STATUS_HAS_POST_PAY = 1
        private const val STATUS_HAS_POOL_STATUS = 4
    
    }
}
