package com.cytavel.hitch.business.order.details.newdriver

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import com.cytavel.business.hitch.common.ext.postToMain
import com.cytavel.business.hitch.common.ext.runDelayed
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPayDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.RemindPaxClickGetOnDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.details.newdriver.vm.ui.state.HitchDriverFatigueDrivingUIState
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.isLocationEnabled
import com.cytavel.hitchplatform.widget.HitchInputCodeDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.widget.guideview.Guide
import com.cytavel.vehicle.ui.widget.guideview.GuideBuilder
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch

@FlowPreview
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View,
    HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack,
    HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack, VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {

    companion object{
        /**
         * 24 × 3600 × 1000 = 86,400,000 ms, which fits in an Int; it is widened when compared with
         * the Long elapsed time.
         */
        private const val ONE_DAY_TIMESTAMP = 24 * 3600 * 1000 //一天的时间戳
        private const val MAX_COUNT_OF_USE_NAVI = 3
    }

    var hasWeChatFollow = false

    var dynamicDialog: HLPHDynamicDialog? = null

    var isReminderShowing = false

    var payDialog: HitchDriverPayDialog? = null

    var locationTipDialog: HitchLocationTipDialog? = null

    var retryCount = 0

    var highwayFeeGuide: Guide? = null

    var inputCodeDialog: HitchInputCodeDialog? = null

    private fun onReminderDialogDismiss(dialogInterface: DialogInterface?){
        isReminderShowing = false
    }

    private fun onHelperViewClick(view: View){
        HMUIDialogHelper.hideDialogForLoading(view)
    }

    private fun trackReminderDialogOut(driverPaxJourney: DriverPaxJourney,dialogInterface: DialogInterface?){
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.DRIV_POST_PAY_REPLY_REMIND_FLOAT_OUT,
            "pax_journey_guid" to driverPaxJourney.passengerJourneyGuid
        )
    }

    private fun onPrepayPriorityDismiss(driverPaxJourney: DriverPaxJourney,dialogInterface: DialogInterface?){

        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT_OUT,
            "pax_journey_guid" to driverPaxJourney.passengerJourneyGuid
        )
        // The journey is shown again 100 ms after this dialog closes.
        showPaxJourneyDelayed(driverPaxJourney, 100)
    }

    private fun onCancelBlameClick(view: View){
        getPresenter().cancelBlamePassenger()
    }

    private fun onFollowStatusClick(wxNoticeItem: WechatNoticeItem,view: View){
        // The notice click is handled after a 1000 ms delay.
        runDelayed(1000L) {
            getPresenter().onWechatNoticeClick(wxNoticeItem)
        }
    }

    fun onFollowStatusDelayClick(view: View){
        postToMain {
            getPresenter().updateWechatNoticeLayoutVisible()
        }
    }

    /**
     * Back presses are consumed on both key down and key up so the default back handling never
     * runs; only ACTION_UP dismisses the dialog and finishes the activity, so that happens once
     * per press.
     */
    private fun onBackKeyDismiss(dialogInterface: DialogInterface?,keyCode: Int, event: KeyEvent): Boolean{
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == android.view.KeyEvent.ACTION_UP) {
                dynamicDialog?.dismiss()
                activity?.finish()
            }
            return true
        }
        return false
    }

    /**
     * Requests the communicate guide unless it was already shown for this journey or within the last day.
     */
    fun checkCommunicateGuide(driverPaxJourney: DriverPaxJourney){
        // No guide is requested while the activity is finishing, the pay dialog is showing or the
        // navigation guide is visible, so guides never stack.
        if (isActivityFinish()) {
            return
        }
        if (payDialog?.isShowing == true) {
            return
        }
        if (getDetailView()?.navigationGuideShow == true) {
            return
        }
        val paxHasShowed = HitchSPConfig.getSpHandle(mActivity)
            .getBoolean("key_driver_call_phone_tips_order_${driverPaxJourney.passengerJourneyGuid}",false)

        // With no stored time the default 0 makes the elapsed time far larger than a day, so the
        // guide counts as not shown.
        val timeHasSHowed = System.currentTimeMillis() - HitchSPConfig.getSpHandle(mActivity)
            .getLong(
                "key_driver_call_phone_tips_times",
                0
            ) < ONE_DAY_TIMESTAMP

        if (paxHasShowed||timeHasSHowed) {
            return
        }

        // && binds tighter than ||, so this matches status 20, or status 30 together with
        // prePayPriorityStatus 1.
        if (driverPaxJourney.orderStatus == 20 ||
            driverPaxJourney.prePayPriorityStatus == 1 &&
            driverPaxJourney.orderStatus == 30
        ) {
            getPresenter().getCommunicateGuide()
        }
    }

    fun showHighwayFeeGuide2(target: View,title: String,subtitle:String){

        val activity = activity ?: return
        val res = activity.resources
        val highwayFeeGuide = GuideBuilder().apply {
            setTargetView(target)
            setAlpha(204)
            setHighTargetGraphStyle(0)
            // The target's own vertical padding is subtracted, so the net offset stays the same
            // whatever padding the target has.
            setHighTargetPaddingTop(res.getDimensionPixelSize(R.dimen.padding_5) - target.paddingTop)
            setHighTargetPaddingBottom(res.getDimensionPixelSize(R.dimen.padding_5) - target.paddingBottom)
            setHighTargetPaddingLeft(-res.getDimensionPixelSize(R.dimen.padding_12))
            setHighTargetPaddingRight(-res.getDimensionPixelSize(R.dimen.padding_12))
            setHighTargetCorner(res.getDimensionPixelSize(R.dimen.hitch_12dp))
            setAutoDismiss(true)
            setOnVisibilityChangedListener(highwayFeeGuideVisibility())
            addComponent(highwayFeeGuideComponent(title, subtitle, this@HitchDriverOrderDetailAfterFragment, res))
        }.createGuide()
        // Kept in a field so dismissHighwayFeeGuide can close it later.
        this.highwayFeeGuide = highwayFeeGuide
        highwayFeeGuide?.show(activity)
    }

    fun onInputCodeDialogDismiss(dialogInterface: DialogInterface?){
        trackPaxJourneyClick(HitchClickUbtLogValues.CLICK_HITCH_INPUT_TAIL_NUMBER_DIALOG_DISMISSED)
    }

    fun onRecordGuideDismiss(dialogInterface: DialogInterface?){
        HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_RECORD_GUIDE_FLOAT_OUT,getPresenter().newUbtBaseParams)
    }

    fun onLayoutChanged(view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
    ){
        // The margin is only reapplied when the bounds really changed, not on every layout pass.
        if (left != oldLeft || top != oldTop
            || right != oldRight || bottom != oldBottom) {
            setWeChatFollowLayoutMargin()
        }
    }

    fun showFatigueAlert(uiState: HitchDriverFatigueDrivingUIState){
        // A null URL or null data is passed on as an empty string or an empty map.
        getDetailView()?.showFatigueDrivingAlert(uiState.dslUrl ?: "",
            uiState.dslData?: emptyMap(),
            uiState.fatigueStatusKey)
    }

    fun startNavigation(){

        val clickParams = getPresenter().newUbtBaseParams
        clickParams["pageVersion"] = "1"
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_DETAIL_NAVIGATION,
            clickParams
        )

        // The count is stored per journey and per user.
        val hasClickedNaviCount = HitchSPConfig.getSpHandle(mActivity).getInt(
            "${getPresenter().getDriverPaxJourney()?.passengerJourneyGuid}_${HitchSPConfig.getUserId()}")

        // The count is raised before the dialog is shown, so the reminder appears at most
        // MAX_COUNT_OF_USE_NAVI (3) times per journey and user; on those taps navigation is not
        // started.
        if (getPresenter().getDriverPaxJourney()?.needUnpaidReminder == true&&hasClickedNaviCount<MAX_COUNT_OF_USE_NAVI) {
            //先弹这个
            HitchSPConfig.getSpHandle(mActivity).putInt("${getPresenter().getDriverPaxJourney()?.passengerJourneyGuid}_${HitchSPConfig.getUserId()}",hasClickedNaviCount+1)
            showNavigationTipsDialog()
            val ubtBaseParams = getPresenter().newUbtBaseParams
            ubtBaseParams["type"] = "1"
            HitchUbt.trackPageHash(
                HitchPageUbtLogValues.PAGE_DRIV_NAVIGATION_REMIND,
                ubtBaseParams
            )
            return
        }
        // A disabled location service and a missing location permission both give the same toast;
        // navigation starts only when both checks pass.
        if (mActivity?.isLocationEnabled() == true) {
            if (VehiclePermissionDelegate.hasLocationPermission(mActivity!!)) {
                coroutine.launch {
                    navigateToMap()
                }
            } else {
                toast("当前定位未开启，请开启后再导航")
            }
        } else {
            toast("当前定位未开启，请开启后再导航")
        }
    }

    private fun dismissHighwayFeeGuide(oldOrderStatus:Int?, driverPaxJourney: DriverPaxJourney?){
        // The guide stays only when the order status is unchanged and the journey still asks for
        // it; a null journey or a status change always dismisses it.
        if (oldOrderStatus == driverPaxJourney?.orderStatus
            &&driverPaxJourney?.highwayFeeInfo?.shouldShowHighwayFeeGuide == true) {
            return
        }
        highwayFeeGuide?.dismiss()
    }

    override fun showDriverOrderAlert() {
        val reminderDialog = RemindPaxClickGetOnDialog()

        reminderDialog.setOnConfirmClickListener {
            // The reminder request is sent before the dialog closes.
            getPresenter().remindPaxClickGetOn()
            reminderDialog.dismiss()
        }

        reminderDialog.show(childFragmentManager)
    }

}
