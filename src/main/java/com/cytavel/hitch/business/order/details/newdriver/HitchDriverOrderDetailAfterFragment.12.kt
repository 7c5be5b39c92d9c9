package com.cytavel.hitch.business.order.details.newdriver

import android.os.Bundle
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.call.HitchImMissCallHelper
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.model.details.model.entity.PType
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.order.details.newdriver.entity.ArriveDestSuccessEvent
import com.cytavel.hitch.business.order.details.newdriver.pre.PkCardBanner
import com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel.HitchDriverPkCardBannerVM
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderDetailView
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.event.DriverOrderDetailCloseEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.vehicle.ext.eventBus
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(),
    HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {
    /**
     * The lazy delegates defer construction until the matching getter is first called. The
     * instance is then reused for the fragment's lifetime.
     */
    private val matchParam3 = lazy {
        HitchImMissCallHelper(
            this
        )
    }
    private val fatigueViewModel = lazy {
        PkCardBanner(
            this
        )
    }
    private val statusJob = lazy {
        HitchDriverPkCardBannerVM(
            this,
            HitchDriverPkCardBannerVMSource()
        )
    }
    private var lastOrderStatus: Int = -1
    private var tabIndex = false
    private var isGuideShown = false


    /**
     * Returns null whenever the fragment has no view, so every caller must handle a missing detail
     * view.
     */
    fun getOrderDetailView(): HitchDriverOrderDetailView? {
        return view?.findViewById(R.id.orderDetail)
    }

    fun getMissCallHelper(): HitchImMissCallHelper {
        return matchParam3.value
    }

    fun getPkCardBannerVM(): HitchDriverPkCardBannerVM {
        return statusJob.value
    }

    fun getPkCardBanner(): PkCardBanner {
        return fatigueViewModel.value
    }


    fun trackComplainClick() {
        // A null journey or field is written into the event as the text "null", not left out.
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_COMPLAIN,
            "pax_journey_guid" to "${getViewModel().driverPaxJourneyValue?.passengerJourneyGuid}",
            "pax_journey_status" to "${getViewModel().driverPaxJourneyValue?.orderStatus}")
    }

    fun trackComplainDialogCloseClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_COMPLAIN_DIALOG_CLOSE,
            "pax_journey_guid" to "${getViewModel().driverPaxJourneyValue?.passengerJourneyGuid}",
            "pax_journey_status" to "${getViewModel().driverPaxJourneyValue?.orderStatus}")
    }

    fun trackComplainDialogExpose() {
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_COMPLAIN_DIALOG,
            "pax_journey_guid" to "${getViewModel().driverPaxJourneyValue?.passengerJourneyGuid}",
            "pax_journey_status" to "${getViewModel().driverPaxJourneyValue?.orderStatus}")
    }

    fun trackComplainDialogSeeClick() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIVER_COMPLAIN_DIALOG_SEE,
            "pax_journey_guid" to "${getViewModel().driverPaxJourneyValue?.passengerJourneyGuid}",
            "pax_journey_status" to "${getViewModel().driverPaxJourneyValue?.orderStatus}")
    }

    fun trackCarpoolAgainClick(source: String) {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_CARPOOL_AGAIN,
            hashMapOf("pax_journey_guid" to "${getPresenter().driverPaxJourney?.passengerJourneyGuid ?: ""}",
                "pax_journey_status" to "${getPresenter().driverPaxJourney?.orderStatus}",
                "driv_journey_guid" to "${getPresenter().driverOrderDetail?.driverJourneyGuid ?: ""}",
                "driver_user_new_id" to "${DBAccessor.getInstance().userDBAccessor.userNewId ?: ""}",
                "source_before_reply" to "$source"
            ))
    }

    override fun onConversationDeleted(conversationId: String) {
        super.onConversationDeleted(conversationId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        eventBus()
        HuskyAPM.pageLoadStartTime(this)
        setPresenter(getPresenter())
        // These observers are removed again in onDestroy, so every addition here needs a matching
        // removal there.
        lifecycle.addObserver(driverDetailFinish)
        lifecycle.addObserver(getPkCardBanner())
        lifecycle.addObserver(modifyJourneyOperationPage)
    }

    override fun onDestroy() {
        // Passenger id and guid fall back to empty strings when there is no cancel-order journey.
        EventBus.getDefault().l(
            DriverOrderDetailCloseEvent(
                getCancelOrderJourney()?.passengerId ?: "",
                getCancelOrderJourney()?.passengerJourneyGuid ?: "")
        )
        lifecycle.removeObserver(driverDetailFinish)
        lifecycle.removeObserver(getPkCardBanner())
        lifecycle.removeObserver(modifyJourneyOperationPage)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        getOrderDetailView()?.stopRedPacketAnimator()
        ImManager.removeMessageListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Tells the view model the page is no longer in the foreground before the peer status is
        // updated.
        getViewModel().submitAction(HitchOrderDetailDriverCTIUIAction.ActivityForeground(false))
        updatePeerStatus()
    }

    override fun onAutoReceiveStopped(driverJourneyGuid: String?) {
        (activity as? HitchOrderDetailDriverActivity)?.handleAutoReceiveStopped(driverJourneyGuid) {
            getOrderDetailView()?.callBackDslDoClose()
        }
    }


    override fun onFragmentShow() {
        super.onFragmentShow()
        // The page view is reported only while tabIndex is set, and the flag is cleared so a later
        // show does not report it again. A missing journey is reported as status -2.
        if (tabIndex) {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL,
                "pageVersion" to "1",
                "pass_journey_status" to "${getPresenter().driverPaxJourney?.orderStatus ?: -2}")
            tabIndex = false
        }
        resetMissCallRedDot()
        updateFollowPrompt(lastOrderStatus)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // Same one-shot rule for the page-out event, keyed on isGuideShown.
        if (isGuideShown) {
            HitchUbt.trackPageOutHash(
                HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_DETAIL_OUT,
                getPresenter().newUbtBaseParams.apply {
                    this["pageVersion"] = "1"
                    this["passengers_arrive_time_note"] =
                        HitchDateUtils.formatTimeNote(
                            getCancelOrderJourney()?.paxPlanArriveTime ?: "",
                            "yyyy-MM-dd HH:mm:ss"
                        )
                })
            isGuideShown = false
        }
    }

    override fun onReceived(messages: ImMessage) {
        // Any incoming IM message refreshes the missed-call red dot.
        resetMissCallRedDot()
    }

    override fun onMessageCountChanged() {
        super.onMessageCountChanged()
    }

    override fun showMagicBanner(magicBannerInfo: MagicBannerInfo, status: Int, bgColor: String, hitBugFix: Boolean) {
        // Status -1 sends the banner to the cancel view; every other status puts it on the order
        // detail waist.
        if (status == -1) {
            getCancelOrderView()?.setBannerData(magicBannerInfo)
        } else {
            getOrderDetailView()?.showWaistBanner(magicBannerInfo, bgColor, hitBugFix)
        }
    }

    /**
     * A dialog is shown only if the value stored under this passenger journey guid differs from
     * P_CHECK_NOT and background location permission is missing. P_CHECK_NOT is also the default,
     * so a journey with nothing stored goes straight to navigation. A missing journey uses the
     * empty string as the key.
     */
    override fun mapNavigation() {
        // 检测权限
        mActivity?.let {
            // 是否需要弹出弹框
            val isNeedShowDialog: Boolean =
                (HitchSPConfig.getPermissionPopHandle(it).getInt(
                    getPresenter().driverPaxJourney?.passengerJourneyGuid ?: "",
                    PType.P_CHECK_NOT.permissionsPopType
                ) != PType.P_CHECK_NOT.permissionsPopType
                        && !VehiclePermissionDelegate.hasBackgroundLocationPermission(it)
                )
            if (isNeedShowDialog) {
                showBackgroundLocationDialog()
            } else {
                startNavigation()
            }
        } ?: kotlin.run {
            startNavigation()
        }
    }

    override fun navigationToStartPlace() {
        getPresenter().navigationToStartPlace()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ArriveDestSuccessEvent) {
        getPresenter().arriveDestSuccess(event.data, event.notifyHighwayFee)
    }


    override fun showAfterPeerResult(data: HitchDriverAfterPeerResponse) {
        // Nothing is tracked or shown when the fragment has no activity, since the dialog needs
        // its fragment manager.
        activity?.let {
            // Scene 1 is reported as "2" and scene 2 as "3"; any other scene gives an empty style.
            val style = when (data.scene) {
                1 -> "2"
                2 -> "3"
                else -> ""
            }

            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT, hashMapOf(
                    "updatePeerStatus" to "$style",
                    Pair("pax_journey_guid", "${getCancelOrderJourney()?.passengerJourneyGuid}"),
                    Pair("order_status", "${getCancelOrderJourney()?.orderStatus}"),
                    Pair("peerStatus", "${data.peerStatus}")
                )
            )
            HitchPeerDialog.show(
                it.supportFragmentManager,
                HitchPeerDialog.HitchPeerDialogState(
                    title = "${data.peerDialogInfo?.title ?: "修改车上同行人员"}",
                    body = data.peerDialogInfo?.body ?: listOf(
                        "有同行人员的订单将按拼成价结算",
                        "车上亲友或非“再拼一单”渠道所接订单均需备注，未备注被投诉后会被平台禁止接单"
                    ),
                    type = when (data.peerStatus) {
                        // peerStatus 2 maps to dialog type 0 and 1 maps to 1; any other value
                        // gives -1.
                        2 -> 0
                        1 -> 1
                        else -> -1
                    },
                    leftButtonText = "确认修改"
                )
            ).setCallback(peerDialogCallback(style, this, data))


        }
    }


}
