package com.cytavel.hitch.business.order.details.newdriver

import android.text.TextUtils
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.common.ubt.event.HitchExposeEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.faceauth.HitchFaceAuthManager
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.call.HitchImCallManager
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPayDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverRemindHighFeeDialog
import com.cytavel.hitch.business.order.details.newdriver.modifyjourney.DriverModifyJourneyOperationUIAction
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchDriverFatigueDrivingUIEvent.HideFatigueDrivingAlert
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.event.HitchOrderDetailDriverCTIUIEvent.*
import com.cytavel.hitch.business.order.navigation.dialog.HitchChooseStartEndDialog
import com.cytavel.hitch.business.report.HitchLocationReportManager
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.middle.tts.TtsMsg
import com.cytavel.vehicle.middle.tts.service.TTSServiceManager
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlin.Lazy
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@FlowPreview
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack, HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack,
    VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {

    var payDialog: HitchDriverPayDialog? = null

    /**
     * Evaluated once, on first access. If the fragment has no activity at that moment, null is
     * cached and never re-read. Without intent extras the value is null; with extras but no key it
     * is false.
     */
    val driverDetailFinish: Lazy<Boolean?> = lazy {
        activity?.let { activity ->
            val bundle = activity.intent?.extras
            bundle?.getBoolean("driver_detail_finish", false)
        }
    }

    companion object

    /**
     * Routes one-shot events from the detail view model and the fatigue-driving view model to UI
     * actions. Each event is handled once.
     */
    fun initUISingleEvent() {
        observeSingleEvent(viewModel) {
            when (it) {
                is ShowSuccessToast -> {
                    // Null or empty messages produce no toast. Without a context the event is
                    // dropped.
                    if (!TextUtils.isEmpty(it.message)) {
                        context?.let { ctx -> HMUIToast.toastSuccess(ctx, it.message) }
                    }
                }
                is ShowFailToast -> {
                    if (!TextUtils.isEmpty(it.message)) {
                        context?.let { ctx -> HMUIToast.toastFail(ctx, it.message) }
                    }
                }
                is ShowToast -> {
                    showToastMessage(it.message)
                }
                is RefreshBannerMsg -> {
                    presenter.refreshBannerMsg()
                }
                is RefreshOrder -> {
                    getDriverDetail()?.reload()
                }
                is ShowLoading -> {
                    // Falls back to the default loading text when the event has no message.
                    showLoading(it.message ?: getString(R.string.loading_msg))
                }
                is HideLoading -> {
                    hideLoading()
                }
                is ShowHighFeeGuide -> {
                    showHighFeeGuide(it.title, it.content)
                }
                is ShowInputTailNumberDialog -> {
                    showTailNumberInput(it.title, it.content)
                }
                is ShowInfoToast -> {
                    if (!TextUtils.isEmpty(it.message)) {
                        HMUIToast.toastWarning(hostActivity, it.message)
                    }
                }
                is ShowErrorMsgWhenValidateTailNumberFailed ->
                    showTailNumberError(it.message)
                is PlayTTS -> TTSServiceManager.playTTS(
                    hostActivity,
                    TtsMsg(it.text, priority = "high", interrupt = true).apply {
                        // Marks this high-priority, interrupting announcement with the
                        // arrive-destination cancel id.
                        extend = HashMap<String, Any>().apply {
                            this["cancelId"] = "hitch_driver_arrive_dest_cancel_tts"
                        }
                    }
                )
                is ShowAlertDialog -> {
                    showAlertDialog(it.title, it.content)
                }
                is ArriveDestSuccessRefreshOrder -> {
                }
                is CheckRecordStatus -> {
                }
                is DismissInputTailNumberDialog -> {
                    // Closing the tail-number dialog reloads the order so the page matches the
                    // server state.
                    reloadOrderData()
                }
                is ShowBanner -> {
                }
                ShowCancelHighwayFeeDialog -> {
                }
                ShowChangeHighwayFeeDialog -> {
                }
                is ShowHighwayFeeChargeTipDialog -> {
                }
                is ShowPeerDialog -> {
                }
                is RouterEvent -> {
                    HitchWebStarter.open(hostActivity, it.url)
                }
                is ShowComplainDialog -> {
                    showComplainInfo(it.complainInfo)
                }
                is UpdateMapAddress -> {
                    ((context as? AppCompatActivity)?.supportFragmentManager?.findFragmentByTag(
                        HitchChooseStartEndDialog::class.java.name
                    ) as? HitchChooseStartEndDialog)?.updateAddress(it.address, it.location)
                    HitchLocationReportManager.report()
                }
                is ShowDriverModifyJourneyDialog -> {
                    getModifyJourneyPage().showDialog(it.driverModifyJourneyDialog)
                }
                is DismissDriverModifyJourneyDialog -> {
                    getModifyJourneyPage().dismissDialog()
                }
                is RequestDriverModifyJourneyDslInfo -> {
                    getModifyJourneyViewModel().submitAction(
                        DriverModifyJourneyOperationUIAction.RequestDriverModifyJourneyDslInfoAction(
                            it.driverModifyJourneyDslInfo
                        )
                    )
                }

                is ShowHLPHDynamicDialog -> {
                    showHLPHDynamicDialog(it.state)
                }

                is ShowUploadVehicleImageDialog -> {
                    context.let { it1 ->
                        HitchDriverUploadVehicleImageManager.show(
                            it1,
                            it.title,
                            it.content
                        )
                    }
                }

                is RealShowTips -> {
                    showPhoneChangeTips(it.title, it.content, it.type)
                }

                is ShowContactFailedDialog -> {
                    HitchImCallManager.showContactFailed(hostActivity, it.message)
                }
                is HideTips -> {
                    hideTips()
                }

                is FaceAuth -> {
                    // A null passenger journey status is sent as an empty string, so the map never
                    // holds a null status.
                    HitchUbt.trackExposeHash(
                        HitchExposeEvent(
                            "driv_pax_journey_detail",
                            "hitch_driv_pax_journey_detail_face",
                            "hitch_driv_pax_journey_detail_face",
                            1,
                            "hitch"
                        ),
                        hashMapOf(
                            Pair("pax_journey_status", (it.paxJourneyStatus ?: "").toString()),
                            Pair("driv_journey_guid", it.driverJourneyGuid),
                            Pair("pax_journey_guid", it.paxJourneyGuid)
                        )
                    )

                    activity?.let { act ->
                        HitchFaceAuthManager.startFaceAuth(act, it.authToken) { success ->
                            if (success == true) {
                                getDriverDetail()?.reload()
                            }
                        }
                    }
                }
            }
        }

        // A second observer handles fatigue-driving events, which come from their own view model.
        observeSingleEvent(fatigueDrivingViewModel) {
            when (it) {
                is HideFatigueDrivingAlert -> {
                    getDetailView()?.hideFatigueDrivingAlert(it.alert)
                }
            }

        }
    }

    override fun showHighwayFeeNotify(notify: DriverPaxJourney.HighwayFeeNotifyData?, ubtCase: String) {
        // Both titles must be non-null; otherwise no dialog is shown and no exposure is logged.
        notify?.takeIf {
            it.mainTitle != null && it.subTitle != null
        }?.let { data ->
            val activity = context as? AppCompatActivity ?: return
            // The dialog waits until the fragment is resumed, so it is not shown while the
            // fragment is in the background.
            lifecycleScope.launchWhenResumed {
                HitchDriverRemindHighFeeDialog(activity).apply {
                    show()
                    setContent(data.mainTitle.orEmpty(), data.subTitle.orEmpty(), null)
                    // Confirming closes the dialog first, then asks the presenter to recalculate
                    // the highway fee.
                    setYesListener {
                        dismiss()
                        presenter.notifyCalculateHighwayFee()
                    }
                    setNoListener {
                        dismiss()
                    }
                }
            }
            // The exposure is logged right away, without waiting for the deferred dialog to
            // appear.
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_HIGHWAY_COLLECT,
                *arrayOf(
                    Pair(("pax_journey_guid"), journey?.passengerJourneyGuid ?: ""),
                    Pair(("case"), ubtCase)
                )
            )
        }
    }

    /**
     * Looked up again on every access. Null before the fragment view exists or after it is
     * destroyed.
     */
    val weChatFollowView
        get() = view?.findViewById<AppCompatImageView>(R.id.ivCloseWeChatFollow)

    /**
     * Looked up in the host activity's layout, not the fragment's. Null while the fragment is
     * detached.
     */
    val orderBackView
        get() = activity?.findViewById<ImageView>(R.id.ivOrderBack)

}
