package com.cytavel.hitch.business.order.details.newdriver

import android.content.Intent
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.business.hitch.common.config.HitchABTestManager
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.business.hitch.common.sp.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.call.HitchDriverOrderCall
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.chat.HitchChatActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchHaggleDialogUtil
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchWarnPassengerDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderFinishView2
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverFatigueDrivingViewModel
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchOrderDetailDriverCTIUIAction
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.isBleOpen
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.widget.guideview.Guide
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack, HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {

    private var highwayFeeGuide: Guide? = null

    private var hasPendingDialog = false

    private val fatigueDrivingViewModel by lazy { observe<HitchDriverFatigueDrivingViewModel>() }

    private val driverDetailFinish by lazy { DriverDetailFinish(this) }

    private val driverOrderCall by lazy { HitchDriverOrderCall(mActivity) }

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_driver_order_detail_after
    }

    override fun driverIM() {
        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_IM, presenter.getNewUbtBaseParams())
        // Without a passenger journey, the chat opens with empty ids and names, avatar index 0,
        // allowSendMsg 0 and journeyType 1.
        val targetUserId = presenter.getDriverPaxJourney()?.passengerId ?: ""
        var entity = HitchImDataEntity()
        entity.targetUserId = targetUserId
        entity.targetUserName = presenter.getDriverPaxJourney()?.name ?: ""
        entity.targetUserAvatarUrl = presenter.getDriverPaxJourney()?.avatar ?: ""
        entity.targetUserAvatarIndex = presenter.getDriverPaxJourney()?.avatarIndex ?: 0
        entity.orderId = presenter.getDriverPaxJourney()?.passengerJourneyGuid ?: ""
        entity.allowSendMsg = presenter.getDriverPaxJourney()?.allowSendMsg ?: 0
        entity.userRole = 2
        entity.sourceType = 2
        entity.isPreOrder = false
        entity.journeyType = presenter.getDriverPaxJourney()?.journeyType ?: 1

        entity.driverOrderId = presenter.getDriverOrderDetail()?.driverJourneyGuid.orEmpty()
        HitchChatActivity.start(mActivity, entity)
    }

    private val fatigueEnabled by lazy {
        // False when the fragment has no arguments or the flag is missing.
        arguments?.getBoolean(DriverConstant.INTENT_FATIGUE_FEATURE, false) ?: false
    }

    val finishOrderView2: HitchDriverOrderFinishView2?
        get() = view?.findViewById(R.id.finishOrderDetail2)

    override fun getComplainStatus() {
    }

    override fun exRefreshOrder() {
        // 刷新数据
        fragmentCallback?.refreshDetail()
    }

    override fun expandView(expand: Boolean) {
        fragmentCallback?.let { callback ->
            callback.expandDetail(expand)
        }
    }

    override fun goOrArriveStart() {
        // 如果有出发ab实验，且未出发，则去往上车点，否则到达上车点
        if (HitchABTestManager.isEnabled(EXP_DRIVER_DEPART)) {
            val orderDetail = detail
            if (orderDetail != null && orderDetail.departureStatus == 0) {
                context?.let { context ->
                    val useBackgroundLocation = HitchSp.getConfig().driverAllowedOpenLocationPermission
                    // Background location is required only when the config flag is set; without
                    // the permission the dialog is shown and departure stops there.
                    if (useBackgroundLocation && !VehiclePermissionDelegate.hasBackgroundLocationPermission(context)) {
                        showAlwaysLocationDialog()
                        return
                    }

                    goStartPlace()
                }
                // Returns even when context is null, so an undeparted order under the experiment
                // never falls through to arriveStart.
                return
            }
        }
        arriveStart()
    }

    override fun goStartPlace() {
        val list = detail?.paxJourneys
        // "1" marks a pooled trip with more than one passenger journey; a null list counts as
        // zero.
        val pool = if ((list?.size ?: 0) > 1) "1" else "0"
        // Departure is sent only when Bluetooth is on and location is granted; otherwise the click
        // and exposure events are logged and the settings prompt is shown.
        if (mActivity.isBleOpen() && VehiclePermissionDelegate.hasLocationPermission(mActivity)) {
            presenter.afterPeer(2)
        } else {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_CONFIRM_GO_START_PLACE,
                presenter.getNewUbtBaseParams().apply {
                    put("driv_depart_pool", pool)
                    put("driv_click_depart_notice_type", "1")
                })
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_NO_LOCATION_PERMISSION,
                presenter.getNewUbtBaseParams())
            val dialog = HitchLocationTipDialog.Builder().apply { onConfirm {
                // Opening settings can throw when no activity handles the action; the error is
                // logged and the dialog is dismissed either way.
                try {
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } catch (e: Exception) {
                    Logger.error("open location setting error!", e)
                }
                it.dismiss()
            } }.build()
            dialog.show(this.childFragmentManager, "location tip")
        }
    }

    override fun hideTips() {
        OldDriverPopupManager.dismissPopup()
    }

    override fun gotoEvaluate(evaluate: Int) {
        presenter.gotoEvaluate(evaluate)
    }

    override fun showDslBanner(dslUrl: String?, dslData: HashMap<String, Any>?) {
        (context as? AppCompatActivity)?.let { activity ->
            HitchHaggleDialogUtil.showDialog(activity, dslUrl, dslData)
        }
    }

    override fun fastRemindPassenger() {
        viewModel.submitAction(HitchOrderDetailDriverCTIUIAction.FastRemindPassenger)
    }

    /**
     * Shows the dialog while the stored count is below 5, so at most five times across sessions,
     * and returns whether it was shown.
     */
    fun showWarnPassengerDialog(): Boolean {
        val count = HitchSPConfig.getSpHandle(mActivity).getInt("sp_warn_passenger", 0)
        // 最多弹出5次
        return if (count < 5) {
            HitchWarnPassengerDialog.newInstance().setContent(getString(R.string.hitch_driver_warn_passenger_content)).show(childFragmentManager)
            // Incremented only after showing, so each shown dialog counts once.
            HitchSPConfig.getSpHandle(mActivity).putInt("sp_warn_passenger", count + 1)
            true
        } else {
            false
        }
    }

    fun showMissCallCount() {
        // Skipped while another dialog is pending.
        if (hasPendingDialog) return
        coroutine.launch {
            val call = helper.queryMissCallCount(presenter.getDriverPaxJourney()?.passengerJourneyGuid)
            // A null result means no missed calls, giving a count of 0.
            hasMissCall = call != null
            missCallCount = call ?: 0
            detailView?.showMissCallCount(retryCount)
        }
    }

    fun setupLayoutListener() {
        orderBackView?.let {
            // The listener below fires only on later layout passes, so a view already laid out
            // needs its margin set now.
            if (it.isLaidOut) {
                setWeChatFollowLayoutMargin()
            }
            it.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                onLayoutChanged(v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
            }
        }
    }

    /**
     * A guide counts as showing whenever its reference is non-null.
     */
    override fun highwayGuideIsShowing(): Boolean = highwayFeeGuide != null

    companion object {

        private const val EXP_DRIVER_DEPART = "hitch.driver.depart"
    }
}
