package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.core.view.marginStart
import androidx.lifecycle.Observer
import com.cytavel.business.hitch.common.phone.PhoneStatusErrorDialogManager
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.business.hitch.common.sp.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverAutoPostConfirmDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPayDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverCarpoolCardViewModel
import com.cytavel.hitch.business.order.details.newdriver.vm.HitchDriverFatigueDrivingViewModel
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.action.HitchDriverFatigueDrivingUiAction
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchDriverCarpoolCardUIEvent
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.toJson
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.HitchAlertDialog
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.mvi.ktx.observeEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicleplatform.utils.VehicleActivityUtils
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlin.Lazy
import kotlin.Pair

@ExperimentalCoroutinesApi
@FlowPreview
class HitchDriverOrderDetailAfterFragment :
    HitchOrderDetailDriverFragment(),
    HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback,
    HitchImMessageListener {

    private var hasWeChatFollow: Boolean = false

    private var driverPaxJourneyObserver: Observer<DriverPaxJourney>? = null
    private val carpoolCardViewModelLazy: Lazy<HitchDriverCarpoolCardViewModel> = viewModel { HitchDriverCarpoolCardViewModel() }
    private val fatigueViewModel by viewModel { HitchDriverFatigueDrivingViewModel() }

    fun reportCallPhoneError(nodeId: String, changePhoneTips: String, finishState: Int) {
        // Missing journeys are reported as empty strings so every key is always present.
        val map = hashMapOf(
            "driv_journey_guid" to (getDriverOrderDetail()?.driverJourneyGuid ?: ""),
            "pass_journey_guid" to (getDriverPaxJourney()?.passengerJourneyGuid ?: ""),
            "pass_journey_status" to (getDriverPaxJourney()?.let { it.orderStatus.toString() } ?: ""),
            "error_reason" to PhoneStatusErrorDialogManager.getErrorReason(finishState)
        )
        // post defers the tip until the menu list's pending layout has run. If the view or the
        // list is missing, no tip is shown.
        getHitchDriverOrderDetailView()?.findViewById<MagicBoxLayout>(R.id.menuActionList)?.post {
            showChangePhoneTips(nodeId, map, changePhoneTips)
        }
    }

    override fun refreshOrder(success: ((DriverOrderDetail?) -> Unit)?) {
        getOrderDriverDetail()?.refreshOrderDetail(success)
    }

    override fun showPoolGuide(show: Boolean, guideData: CarPoolGuide?) {
        getHitchDriverOrderDetailView()?.showPoolGuide(show, guideData, mPresenter.beforeSource)
        // Any preselected passenger is hidden when the pool guide is hidden or when more than one
        // pool passenger exists.
        if (!show || mPresenter.poolPaxArray.size > 1) {
            getHitchDriverOrderDetailView()?.hideSelectedPax()
        }
    }

    fun removeDriverPaxObserver() {
        driverPaxJourneyObserver?.let {
            viewModel.driverPaxJourney.removeObserver(it)
        }
    }

    fun refreshOrderDetailView() {
        val showNewTopView = getDriverOrderDetail()?.hitJourneyCarPool == true
        getHitchDriverOrderDetailView()?.showNewTopView(showNewTopView)
        if (showNewTopView) { // 新顶部样式
            refreshCarpoolDslData()
        }

        fatigueViewModel.submitAction(
            HitchDriverFatigueDrivingUiAction.OnOrderDetailRefreshed(getDriverOrderDetail(), getDriverPaxJourney(), 0)
        )
    }

    fun refreshCarpoolDslData() {
        // Subscriptions are made only while carpoolCardViewModelLazy is still uninitialized, so
        // repeated refreshes do not stack duplicate event and state observers. Every call still
        // ends in refreshCarpoolDsl().
        if (!carpoolCardViewModelLazy.isInitialized()) {
            observeEvent(carpoolCardViewModel) { event ->
                when (event) {
                    is HitchDriverCarpoolCardUIEvent.Toast -> {
                        showToastMessage(event.message)
                    }

                    is HitchDriverCarpoolCardUIEvent.Navigate -> {
                        activity?.let { act ->
                            if (event.needCheck) {
                                if (VehicleActivityUtils.isActivityValid(act)) {
                                    HitchWebStarter.start(act, event.url)
                                }
                            } else {
                                HitchWebStarter.start(act, event.url)
                            }
                        }
                    }
                }
            }
            observeState(carpoolCardViewModel) { state ->
                renderCarpoolCardState(state)
            }
        }
        refreshCarpoolDsl()
    }

    fun setWeChatFollowLayoutMargin() {
        // The view is made INVISIBLE rather than GONE so it is still measured and doOnLayout gets
        // a real height. It becomes visible only after the re-layout with the new margins, which
        // keeps it from appearing in the wrong place first.
        getWeChatFollowView()?.visibility = View.INVISIBLE
        getWeChatFollowView()?.let { followView ->
            // Align the follow view vertically with the driver image and place it right after it
            followView.doOnLayout { view ->
                val followViewHeight = view.height
                val imageViewHeight = driverImageView?.height ?: 0
                val params = view.layoutParams as ViewGroup.MarginLayoutParams
                val marginTop =
                    (driverImageView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                // This centers the view on the driver image. For example, a 48px image with top
                // margin 10 and a 32px follow view gives 10 + (48 - 32) / 2 = 18. The result is
                // below the image's margin when the follow view is taller.
                params.topMargin = marginTop + (imageViewHeight - followViewHeight) / 2
                val marginStart = driverImageView?.marginStart ?: 0
                // This places the view after the image with a 4dp gap. For example, start 16 +
                // width 48 + 4dp.
                params.marginStart = marginStart + (driverImageView?.width ?: 0) + 4.dp2px()
                view.layoutParams = params
                // Setting layoutParams requests a new layout pass, and this second callback runs
                // once the new margins are applied.
                view.doOnLayout {
                    view.visibility = View.VISIBLE
                }
            }
        }
    }

    fun showSelectedPaxOnce() {
        val journeyId = getMatchDriverInfo()?.matchOrder?.journeyId ?: ""
        if (journeyId.isNotEmpty()) {
            // The selected passenger is shown once per journeyId. When the id is empty, nothing is
            // shown or stored.
            val showed = HitchSp.getDriverSp().isDriverSelectedPaxShowed(journeyId)
            if (!showed) {
                getHitchDriverOrderDetailView()?.showSelectedPax(getMatchDriverInfo())
                HitchSp.getDriverSp().setDriverSelectedPaxShowed(journeyId, true)
            }
        }
    }

    override fun showGuide(guide: String) {
        if (guide.isNotEmpty()) {
            // This records that the tip was shown for this passenger journey, plus the time it was
            // last shown.
            HitchSPConfig.getSpHandle(mActivity).putBoolean("key_driver_call_phone_tips_order_${mPresenter.driverPaxJourney?.passengerJourneyGuid}", true)
            HitchSPConfig.getSpHandle(mActivity).putLong("key_driver_call_phone_tips_times", System.currentTimeMillis())
            getHitchDriverOrderDetailView()?.showCallPhoneTips(guide)
        }
    }

    fun showAlertDialog(title: String, topIcon: String) {
        val dialog: HitchBaseDialog = HitchAlertDialog.newInstance(
            title,
            topIcon,
            false,
            null,
            null,
            false,
            true
        )
        dialog.show(childFragmentManager)
    }

    override fun showCancelHighwayFeeDialog() {
        // This silently does nothing without an AppCompatActivity host or a passenger journey. A
        // missing driver guid falls back to "".
        val appCompatActivity = context as? AppCompatActivity ?: return
        val driverJourney = getDriverPaxJourney() ?: return
        val driverJourneyGuid = getDriverOrderDetail()?.driverJourneyGuid ?: ""
        val passengerJourneyGuid = driverJourney.passengerJourneyGuid
        val status = driverJourney.orderStatus
        HitchDriverHighwayFeeDialogManager.showCancelHighwayFeeDialog(
            appCompatActivity,
            driverJourneyGuid,
            passengerJourneyGuid,
            status,
            {
                exRefreshOrder()
            }
        ) { hasQR ->
            if (!hasQR) {
                mPresenter.showHighwayFeeQRDialog(getOrderDetail())
            }
        }
    }

    private var payDialog: HitchDriverPayDialog? = null
    fun showAutoPostConfirmDialog(driverPaxJourney: DriverPaxJourney) {
        // The flag is keyed per passenger journey under the shared key prefix. It is written
        // before the dialog is shown, so the dialog appears at most once even if it is dismissed
        // right away.
        val alreadyShowed = HitchSPConfig.getSpHandle(this.mActivity).getBoolean("${HitchSPConfig.getKeyPrefix()}_${driverPaxJourney.passengerJourneyGuid}", false)
        if (alreadyShowed) return
        if (driverPaxJourney.postPayAutoConfirm && driverPaxJourney.orderStatus == 30) {
            // Without popupInfo this returns before the flag is stored, so a later call that has
            // popupInfo can still show the dialog.
            val popupInfo = driverPaxJourney.popupInfo ?: return
            HitchSPConfig.getSpHandle(this.mActivity).putBoolean("${HitchSPConfig.getKeyPrefix()}_${driverPaxJourney.passengerJourneyGuid}", true)
            val dialog = HitchDriverAutoPostConfirmDialog.newInstance(
                popupInfo,
                driverPaxJourney.passengerJourneyGuid
            )
            dialog.setCallPhoneCallBack(object : HitchDriverAutoPostConfirmDialog.CallPhoneCallBack {
                override fun onCallPhone() {
                    this@HitchDriverOrderDetailAfterFragment.callPassenger()
                }

            })
            // Dismissal is tracked however the dialog closes.
            dialog.setOnDismissListener {
                trackReminderDialogOut(driverPaxJourney, it)
            }
            dialog.show(childFragmentManager)
            HitchUbt.onEvent(this.mActivity, HitchPageUbtLogValues.PAGE_DRIVER_AUTO_CONFIRM_DIALOG,
                Pair("additionType", "订单信息"), Pair("additionValue", HashMap<String, String?>().apply {
                    put("order_id", driverPaxJourney.passengerJourneyGuid)
                }.toJson())
            )
            HitchUbt.trackPage(HitchPageUbtLogValues.DRIV_POST_PAY_REPLY_REMIND_FLOAT)
        }
    }

    override fun showWechatNotice(wxNoticeItem: WechatNoticeItem) {
        if (!hasWeChatFollow) {
            // When the follow view is null, `null == false` is false, so no listeners are wired
            // and no exposure is tracked. Listeners and tracking are only set while the view is
            // not yet visible.
            if (getWeChatFollowView()?.isVisible == false) {
                setupLayoutListener()
                getWeChatFollowView()?.setOnClickListener { v ->
                    onFollowStatusClick(wxNoticeItem, v)
                }
                getCloseWeChatFollowView()?.setOnClickListener { v ->
                    onFollowStatusDelayClick(v)
                }
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_DRIVER_DETAIL_TOP_WX_FOLLOW,
                    Pair("scene_id", "14"), Pair("userRole", "2"),
                    Pair("user_new_id", DBAccessor.getInstance().getUserInfo().userNewId)
                )
            }
        } else {
            // When the user already follows, the car-pool notice takes this slot instead.
            showCarPoolNotice()
        }
    }

}
