package com.cytavel.business.hitch.driver.pre

import android.os.CountDownTimer
import android.text.TextUtils
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.business.hitch.common.config.MainConfigMgr
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogBottomButtonModule
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogIllustrationModule
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogUIState
import com.cytavel.business.hitch.common.sp.HitchSPConfig
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.pre.dialog.ui.action.HitchAutoReceiveGuideUIAction
import com.cytavel.business.hitch.driver.pre.dialog.ui.event.HitchAutoReceiveGuideUISingleEvent
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.home.HitchHomeManager
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment
import com.cytavel.hitch.business.order.details.newdriver.autoreceivenoorder.report.HitchAutoReceiveTrajectoryReportManager
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverLateDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.appHost
import com.cytavel.hitch.utils.appScheme
import com.cytavel.platform.service.mainpage.IMainSubPageRouterService
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.vehicle.TaskManagerFragment
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.annotate.JsonSerialize

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    private val actionViewModel by lazy {
        getViewModel<HitchDriverPreActionVM>()
    }

    private val orderInfoVmLazy by lazy {
        getViewModel<HitchDriverPreOrderInfoVM>()
    }

    private var countDownTimer: CountDownTimer? = null
    private var taskManagerFragment: TaskManagerFragment? = null

    fun startDelayCloseTimer() {
        // Cancel any running countdown so that repeated calls restart the delay instead of
        // stacking several close callbacks.
        countDownTimer?.cancel()
        val delayCloseTime = MainConfigMgr.getConfigInfo()?.hitchDriverImChangeTimePopConfig?.delayCloseTime ?: 0
        // A missing, zero or negative config value schedules no auto-close.
        if (delayCloseTime > 0) {
            // delayCloseTime is in seconds, so 5 becomes 5000 ms. Ticks every second do nothing;
            // only onFinish closes the pop.
            countDownTimer = object : CountDownTimer((delayCloseTime * 1000).toLong(), 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // no-op
                }

                override fun onFinish() {
                    closeImChangeTimePop()
                }
            }.apply {
                start()
            }
        }
    }

    fun controlTaskManagerMessage(mIsNeedDialog: Boolean): Boolean? {
        // The TaskManagerFragment is cached once found. While none is found, each call searches
        // the child fragments of HitchDriverOrderDetailPreFragment again.
        if (taskManagerFragment == null) {
            supportFragmentManager.fragments?.forEach { fg ->
                if (fg is HitchDriverOrderDetailPreFragment) {
                    for (it in fg.childFragmentManager.fragments) {
                        if (it is TaskManagerFragment) {
                            taskManagerFragment = it
                            // This break leaves only the inner loop; the outer forEach still
                            // visits the remaining fragments.
                            break
                        }
                    }
                }
            }
        }
        // Returns null when no TaskManagerFragment has been found.
        return taskManagerFragment?.manualControlTaskMessage(mIsNeedDialog)
    }

    fun openCarpoolAgainMatch() {
        val uri = "${appScheme()}://${appHost()}/hitch_driver_carpool_again_match?driverJourneyGuid=${mainVm.getMatchDriverInfo()?.driverGuid.orEmpty()}"
        HelloRouter.build(this, uri).start()
    }

    override fun isCurrentPage(id: String): Boolean {
        // Matches ids of the form "hitchDriverPreOrder" plus the pre-order id, e.g.
        // "hitchDriverPreOrder123" for id 123.
        return TextUtils.equals(id, "hitchDriverPreOrder${mainVm.getPreOrderId()}")
    }

    fun buildRetentionDialogState(): HitchRetentionDialogUIState? {
        try {
            // Returns null when any link in the config chain is null or any step throws.
            return MainConfigMgr.getConfigInfoFor(this)?.hitchDriverAlternateConfig?.alternateCancelDialogInfo?.let { info ->
                val objectMapper = ObjectMapper()
                // Unknown fields in the config JSON are ignored rather than failing the whole
                // conversion.
                objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                // An empty string is accepted as a null object.
                objectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
                objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS, true)
                objectMapper.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)
                // If the illustration cannot be converted it becomes null, and the dialog is still
                // built without it.
                val illustrationModule = info.illustration?.let { json ->
                    try {
                        objectMapper.convertValue(json, HitchRetentionDialogIllustrationModule::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                }
                // Buttons that fail to convert are dropped one by one. A missing list gives an
                // empty list, never null.
                val bottomButtonList = info.buttons?.mapNotNull { json ->
                    try {
                        objectMapper.convertValue(json, HitchRetentionDialogBottomButtonModule::class.java)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                } ?: emptyList()
                HitchRetentionDialogUIState(
                        title = info.title,
                        desc = info.subTitle,
                        illustration = illustrationModule,
                        bottomButtonList = bottomButtonList
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun openDriverTabOrHome() {
        val routerUri = HelloRouterRegister.getInstance().getRouterHost()
        // Only the "cytavel" router scheme opens the driver bottom tab. Any other scheme starts
        // the hitch home with 2.
        if (routerUri?.scheme == "cytavel") {
            HelloRouter.getService(IMainSubPageRouterService::class.java)
                    ?.goSubPage(
                            this,
                            MainBottomTabConfig.DRIVER_TAB,
                            "${appScheme()}://${appHost()}/app_driver_tab?selected_tab=hitch_driver"
                    )
        } else {
            HitchHomeManager.startHome(this, 2)
        }
    }

    fun startLateWarning(paxJourneyGuid: String, planStartTime: String, hitchRouteAddr: HitchRouteAddr, cancelButtonText: String? = null, confirmButtonText: String? = null) {
        // The flag is stored per passenger journey, so the late warning appears at most once for
        // each paxJourneyGuid.
        val show = HitchSPConfig.getPreferences(this).getBoolean(HitchSPConfig.getStartLateWarningKey() + paxJourneyGuid, false)
        if (!show) {
            val textSize = DeviceUtil.dp2px(this, 18f)
            val contents = listOf(
                    RichText.Content("请确认在", "#242629", textSize),
                    RichText.Content(planStartTime, "#0098FE", textSize),
                    RichText.Content("前到达乘客起点", "#242629", textSize)
            )
            val content = RichText.create(contents)
            HitchUbt.trackExposeReplacePageHash(HitchPageUbtLogValues.PAGE_HITCH_STARTING_REMIND, consoleVm.getUbtParams())
            val title = "若无法保证，请与乘客沟通其他时间"
            val cancel = cancelButtonText ?: "沟通时间"
            val confirm = confirmButtonText ?: getString(R.string.hitch_match_driver_confirm)
            val dialog = HitchDriverLateDialog(content, title, cancel, confirm)
            dialog.setCancelClickListener {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_COMMUNICATION_TIME, consoleVm.getUbtParams())
                orderInfoVmLazy.submitAction(HitchDriverPreUIAction.PreOrderIm(true))
            }
            dialog.setConfirmClickListener {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_CONFIRM_BUTTON, consoleVm.getUbtParams())
                consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }
            dialog.setOnDismissListener {
                onStartingRemindDismissed(it)
            }
            dialog.show(supportFragmentManager)
            // The flag is written as soon as the dialog is shown. Dismissing it without pressing
            // either button still counts as shown.
            HitchSPConfig.getPreferences(this).putBoolean(HitchSPConfig.getStartLateWarningKey() + paxJourneyGuid, true)
        } else {
            // Once the warning has been shown, the order is received with the new address without
            // asking again.
            consoleVm.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
        }
    }


    fun checkDriverLocalPermission(event: HitchAutoReceiveGuideUISingleEvent.CheckAlwaysAllowLocationPermissionEvent) {
        // The check waits until the activity is resumed, so the permission dialog is not raised
        // while it is in the background.
        lifecycleScope.launchWhenResumed {
            if (HitchAutoReceiveTrajectoryReportManager.isLocationServiceEnabled()) {
                DriverLocalPermissionDelegate(this@HitchDriverPreOrderDetailActivityV2, object : HitchLocationPermissionCallback {

                    override fun onStartAction() {
                        actionViewModel.submitAction(HitchRemindKeepOpenHomeUIAction.UpdateHomeLocationKeepIgnoreExpire)
                        // Both callbacks update the ignore-expire state. Only onStartAction
                        // forwards the event.
                        onSubmitEvent(event)
                    }

                    override fun onPermissionNoAllow() {
                        actionViewModel.submitAction(HitchRemindKeepOpenHomeUIAction.UpdateHomeLocationKeepIgnoreExpire)
                    }
                }).checkDriverLocationPermissionWithDefault(
                        "clickNoOrderAutoReceiveOpen",
                        1,
                        "请开启定位权限",
                        "请开启始终允许定位权限，否则无法接单",
                        hashMapOf()
                )
            } else {
                forwardToast("请打开APP定位服务后再进行抢单")
            }
        }
    }

    fun openMatchDriverPage() {
        // The driverGuid is passed as orderGuid. Without match info, an empty string is passed.
        HitchMatchDriverActivity.launchDriverMatch(this@HitchDriverPreOrderDetailActivityV2, orderGuid = mainVm.getMatchDriverInfo()?.driverGuid
                ?: "", sourceType = 1)
    }

    fun checkFloatWindowPermission() {
        // The float-window switch action is submitted only when the float window is not enabled.
        if (!HitchDriverFloatWindowConfigManager.isFloatWindowEnabled(this, 5)) {
            val pkFailGuideVM = pkFailGuideVM
            pkFailGuideVM.submitAction(HitchAutoReceiveGuideUIAction.OpenFloatWindowSwitchAction)
        }
    }
}
