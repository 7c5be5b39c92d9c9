package com.cytavel.hitch.business.order.details.newdriver

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.base.HitchOrderDetailDriverFragment
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverContactPaxTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverNavigationTipsDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverPayDialog
import com.cytavel.hitch.business.order.details.newdriver.presenter.HitchDriverOrderDetailAfterPresenter
import com.cytavel.hitch.business.order.details.newdriver.view.HitchDriverOrderCallBack
import com.cytavel.hitch.business.order.dialog.HitchLocationTipDialog
import com.cytavel.hitch.business.order.highway.HitchDriverHighwayFeeDialogManager
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.toJson
import com.cytavel.imbundle.ImManager
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview

@FlowPreview
@ExperimentalCoroutinesApi
class HitchDriverOrderDetailAfterFragment : HitchOrderDetailDriverFragment(), HitchDriverOrderDetailAfterPresenter.View, HitchDriverOrderCallBack.HitchDriverOrderDetailCallBack, HitchDriverOrderCallBack.HitchDriverOrderCancelCallBack, VehiclePermissionDelegate.PermissionCallback, HitchImMessageListener {
    /**
     *@describe 修改高速费弹窗
     */
    override fun showChangeHighwayFeeDialog() {

        (context as? AppCompatActivity)?.let { activity ->
            paxJourney?.apply {
                HitchDriverHighwayFeeDialogManager.showHighwayFeeDialog(
                    activity,
                    orderDetail?.driverJourneyGuid ?: "",
                    passengerJourneyGuid, orderStatus,
                    HighwayFeeChargeModel(
                        highwayFeeInfo?.lastCollectionHighwayFee ?: 0,
                        highwayFeeInfo?.maxHighwayFee ?: 0,
                        highwayFeeInfo?.minHighwayFee ?: 0,
                        highwayFeeInfo?.needPayHighwayFee ?: 0,
                        highwayFeeInfo?.highwayFeeModifyPriceDialogData
                    ),
                    {
                        // After a fee change, the order is reloaded so the page shows the new
                        // amount.
                        refreshOrder(ChangeHighwayFeeRefresh(this@HitchDriverOrderDetailAfterFragment))
                    }) {
                    // When the callback reports false, the QR-code fee dialog is offered for the
                    // same order detail instead.
                    if(!it) {
                        presenter.showHighwayFeeQRDialog(orderDetail)
                    }

                }
            }
        }
    }

    /**
     *@describe 显示联系乘客的弹窗
     */
    fun showContactPassengerDialog() {
        val dialog = HitchDriverContactPaxTipsDialog.newInstance()
        dialog.setOnItemClickListener(object : HitchDriverContactPaxTipsDialog.OnItemClickListener {
            override fun onCallClick() {
                callPassenger()
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_CALL_PHONE)
            }

            override fun onImClick() {
                driverIM()
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_IM)
            }
        })
        // Shown through childFragmentManager, so the dialog is tied to this fragment's lifecycle.
        dialog.show(childFragmentManager)
    }

    /**
     *@describe 展示司机邀请
     */
    fun showDriverInvite() {
        val mAdView: HBInsertAdView = HBInsertAdView(mActivity)
        mAdView.setAdUnitId("YOUR_AD_UNIT_ID") //设置广告位ID
        mAdView.setOnAdInsertEventListener(InsertAdEventListener()) //设置监听回调
        mAdView.loadAd()
    }


    /**
     *@describe 隐藏微信公众号关注视图
     */
    override fun showCarPoolNotice() {
        wehcat_follow_view?.visibility = View.GONE
    }

    override fun updatePeerStatus() {
        order_detail_view?.swipeToStart()
    }

    /**
     *@describe 显示导航提示弹窗
     */
    fun showNavigationTipsDialog() {
        val dialog = HitchDriverNavigationTipsDialog.newInstance()
        dialog.setOnItemClickListener(object : HitchDriverNavigationTipsDialog.OnItemClickListener {
            override fun onNavigateClick() {
                val map = HashMap<String, Any?>()
                map["driver_id"] = ImManager.getCurrentUserId()
                // Missing journey fields are logged as empty strings, not null.
                map["user_new_id"] = presenter.driverPaxJourney?.passengerId ?: ""
                map["order_id"] = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
                map["plan_start_time"] = presenter.driverPaxJourney?.planStartTime ?: ""
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_NAVI,
                    "flagType" to "\u672a\u786e\u8ba4\u884c\u7a0b\u7ee7\u7eed\u5bfc\u822a",
                    "flagValue" to toJson(map))
                presenter.getReminder()
            }

            override fun onContactClick() {
                // The page event and the click event each get their own map with the same four
                // fields.
                val pageMap = HashMap<String, Any?>()
                pageMap["driver_id"] = ImManager.getCurrentUserId()
                pageMap["user_new_id"] = presenter.driverPaxJourney?.passengerId ?: ""
                pageMap["order_id"] = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
                pageMap["plan_start_time"] = presenter.driverPaxJourney?.planStartTime ?: ""
                HitchUbt.onEvent(mActivity,
                    HitchPageUbtLogValues.PAGE_DIALOG_DRIVER_CONTACT_TIPS,
                    "flagType" to "\u672a\u652f\u4ed8\u5bfc\u822a\u5f39\u7a97\u8054\u7cfb\u4e58\u5ba2",
                    "flagValue" to toJson(pageMap))
                val clickMap = HashMap<String, Any?>()
                clickMap["driver_id"] = ImManager.getCurrentUserId()
                clickMap["user_new_id"] = presenter.driverPaxJourney?.passengerId ?: ""
                clickMap["order_id"] = presenter.driverPaxJourney?.passengerJourneyGuid ?: ""
                clickMap["plan_start_time"] = presenter.driverPaxJourney?.planStartTime ?: ""
                HitchUbt.onEvent(mActivity,
                    HitchClickUbtLogValues.CLICK_DRIVER_DIALOG_CONTACT,
                    "flagType" to "\u672a\u786e\u8ba4\u884c\u7a0b\u8054\u7cfb\u4e58\u5ba2",
                    "flagValue" to toJson(clickMap))
                onContactTipsConfirmed(this@HitchDriverOrderDetailAfterFragment)
            }
        })
        dialog.show(childFragmentManager)
    }

    /**
     * @description 拼车弹窗提示
     * @param tips 提示词
     */
    override fun showTips2(tips: String) {
        order_detail_view?.showPoolTips(tips)
        // The tip is always passed on, but only a non-empty tip hides the selected passenger.
        if (tips.isNotEmpty()) {
            order_detail_view?.hideSelectedPax()
        }
    }

    var payDialog: HitchDriverPayDialog? = null
    /**
     * 展示预支付优先接单司机提醒弹窗
     */
    fun showPrePayReminder(driverPaxJourney: DriverPaxJourney) {
        if (driverPaxJourney.prePayPriorityStatus != 1 || driverPaxJourney.orderStatus != 30) return
        // 必须是预支付优先接单, 且订单状态为30
        if (HitchSPConfig.getSp(mActivity)
                .getBoolean(HitchSPConfig.prePayRemindKeyPrefix() + "_" + driverPaxJourney.passengerJourneyGuid, false)
            || HitchSPConfig.getSp(mActivity)
                .getBoolean(HitchSPConfig.prePayRemindKeyPrefix() + "_" + DBAccessor.getInstance().getUserAccessor().getUserGuid(), false)
            || isReminderShowing) {
            // Skips when this journey was already reminded, when this user asked for no more
            // reminders, or while a reminder is still up.
            return
        }
        // The per-journey flag is written before the dialog is shown, so this journey never shows
        // the reminder again, even if the dialog is closed at once.
        HitchSPConfig.getSp(mActivity).putBoolean(HitchSPConfig.prePayRemindKeyPrefix() + "_" + driverPaxJourney.passengerJourneyGuid, true)
        // Set before the dialog is shown, so a repeated call while it is up returns at the check
        // above.
        isReminderShowing = true
        payDialog = HitchDriverPayDialog.newInstance(driverPaxJourney.passengerJourneyGuid)
        payDialog?.setOnNoRemindListener {
            // Keyed by the user GUID rather than the journey GUID, so choosing "no remind"
            // suppresses the reminder for every later journey of this user.
            HitchSPConfig.getSp(this.mActivity)
                .putBoolean(HitchSPConfig.prePayRemindKeyPrefix() + "_" + DBAccessor.getInstance().getUserAccessor().getUserGuid(), true)
        }
        payDialog?.setOnDismissListener { onReminderDialogDismiss(this, it) }
        payDialog?.show(childFragmentManager)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PREPAY_PRIORITY_REPLY_REMIND_FLOAT)
        payDialog?.setOnDismissListener { onPrepayPriorityDismiss(driverPaxJourney, this, it) }
    }

    var locationTipDialog: HitchLocationTipDialog? = null
    var isReminderShowing = false
    override fun getRoutePathInfos(): List<RoutePathInfo> {
        val driverOrderDetailVo = orderDriverDetail
        // With no detail loaded, this returns a new empty list, never null.
        return driverOrderDetailVo?.getRoutePathInfos() ?: ArrayList()
    }

    private val fatigueViewModel by lazy {
        // Because of lazy, requestFatigue runs once, on the first access to fatigueViewModel, not
        // when the fragment is created.
        FatigueViewModel().also {
            it.requestFatigue()
        }
    }

    companion object
}
