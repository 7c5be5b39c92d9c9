package com.cytavel.business.hitch.driver.pre

import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.business.hitch.common.retain.ui.state.HitchRetentionDialogUIState
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.common.ubt.event.HitchClickEvent
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.route.HitchPreOrderRouteDialog
import com.cytavel.business.hitch.driver.pre.dialog.ui.action.HitchAutoReceiveGuideUIAction
import com.cytavel.business.hitch.driver.pre.dialog.ui.event.HitchAutoReceiveGuideUISingleEvent
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialogUtil
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.toPx
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.permission.DriverLocalPermissionDelegate
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.launch

/**
 * 司机预发单订单详情页
 * */
@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2() : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding

    /**
     * The lazy value is unsynchronised, so it must first be read on a single thread, the main
     * thread here.
     */
    private val mainViewModel: HitchDriverPreMainVM by lazy(LazyThreadSafetyMode.NONE) {
        HitchDriverPreMainVM.createVM(this)
    }

    @MainThread
    fun showPkExitRetainDialog(
        data: HitchRetentionDialogUIState,
        ubtParams: Map<String, String>
    ) {
        HitchRetentionDialog
            .show(this, data,
                click = { dialog, action, obj ->
                    when(action) {
                        // 继续PK
                        "11" -> {
                            HitchUbt.trackClickHash(
                                HitchClickEvent("hitch_continue_pk", "hitch_revoke_handup_float"),
                                HashMap<String, String>().apply {
                                    putAll(ubtParams)
                                    // pk_time is added only when the state carries
                                    // pkRemainingTime.
                                    data.extendInfoMap["pkRemainingTime"]?.let { this["pk_time"] = it }
                                    // Only the first selected reason is tracked. It is empty when
                                    // obj is not a list or the list is empty.
                                    this["reason"] = ((obj as? List<*>)?.map { "$it" })?.getOrNull(0).orEmpty()
                                }
                            )
                            // The block waits until the dialog's lifecycle is at least RESUMED and
                            // is dropped if that lifecycle is destroyed first.
                            dialog.lifecycleScope.launchWhenResumed {
                                PkExitRetainDialog.pkExitContinue(dialog)
                            }
                        }
                        // 确认撤单/返回
                        "10" -> {
                            HitchUbt.trackClickHash(
                                HitchClickEvent("hitch_confirm_revoke_button", "hitch_revoke_handup_float"),
                                HashMap<String, String>().apply {
                                    putAll(ubtParams)
                                    data.extendInfoMap["pkRemainingTime"]?.let { this["pk_time"] = it }
                                    this["reason"] = ((obj as? List<*>)?.map { "$it" })?.getOrNull(0).orEmpty()
                                }
                            )
                            dialog.lifecycleScope.launchWhenResumed {
                                PkExitRetainDialog.pkExitConfirm(dialog)
                            }

                            // Unlike the tracking map, ExitPk receives every selected reason as a
                            // string, or an empty list when obj is not a list.
                            getConsoleVM().submitAction(HitchDriverPreUIAction.ExitPk((obj as? List<*>)?.map { "$it" }.orEmpty()))
                        }
                        // 关闭弹框
                        "topLeftClose" -> {
                            dialog.lifecycleScope.launchWhenResumed {
                                PkExitRetainDialog.pkExitTopLeftClose(dialog)
                            }
                        }
                    }

                }).lifecycle.addObserver(PkExitRetainObserver(ubtParams, data, this))
    }

    fun handleJsAction(params : Map<String, Any>) {
        // A missing or non-String action, or any other action name, is ignored.
        when(params["action"] as? String) {
            "countdownFinished" -> {
                getConsoleVm().submitAction(HitchDriverPreUIAction.OnCountDownFinished)
            }

            "bannerClicked" -> {
                getConsoleVm().submitAction(HitchDriverPreUIAction.OnPkBannerClicked)
            }
        }

    }

    fun jumpToCarpoolAutoReceiveSettings(event: HitchAutoReceiveGuideUISingleEvent.JumpToCarpoolARSettingPageEvent) {
        // A null guid is sent as an empty query value rather than the text "null".
        val driverOrderGuid = event.driverOrderGuid.orEmpty()
        val routerUri = "appscheme://app.example/hitch_carpool_auto_receive_order_settings?driverOrderGuid=$driverOrderGuid"
        HelloRouter.build(this, routerUri).start()
    }

    private var pkDialog: HitchPKDialog? = null
    private var dynamicDialog2: HLPHDynamicDialog? = null
    fun showPkFailAutoReceiveGuideDialog(dslUrl: String, dslData: HashMap<String, Any>, autoReceive: Boolean) {
        val tag = "PKFailARGuide"
        // Dismisses any PK dialog still showing so the two dialogs never overlap.
        pkDialog?.dismiss()
        dynamicDialog2 = HitchPKDialogUtil.showDynamicDialog(this, dslUrl, dslData, object :HLPHDynamicDialog.HLPHDialogCallback{
            override fun success(viewType: Int) {}

            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) {}

            override fun action(
                actionName: String,
                viewType: Int,
                actionData: java.util.HashMap<String, Any>?
            ) {
                when(actionName) {

                    "openAutoReceive" -> {
                        Logger.d(tag, "openAutoReceive")
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.OpenAutoReceiveAction(true))
                    }

                    "closeAutoReceive" -> {
                        Logger.d(tag, "closeAutoReceive")
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.CloseAutoReceive)
                    }

                    "openAlternate" -> {
                        Logger.d(tag, "OpenAlternate")
                        getConsoleVM().submitAction(HitchDriverPreUIAction.OpenAlternate)
                    }

                    "closeAlternate" -> {
                        Logger.d(tag, "CloseAlternate")
                        getConsoleVM().submitAction(HitchDriverPreUIAction.CloseAlternate)
                    }

                    "navigateBack" -> {
                        finish()
                    }

                    "jumpToAutoReceiveSettingsPage" -> {
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.JumpSettingsPage)
                    }

                    "closeAndJumpToAutoReceiveSettingsPage" -> {
                        // The settings jump is requested before the dialog is dismissed, so that
                        // dismiss() below still runs after it.
                        pkFailGuideVm.submitAction(HitchAutoReceiveGuideUIAction.JumpSettingsPage)
                        dynamicDialog2?.dismissDialog()
                    }

                    "closeAndJump" -> {
                        // Missing or non-String url skips the web page, but the page still
                        // finishes.
                        val url= actionData?.get("url") as? String ?: ""
                        if (url.isNotEmpty()){
                            HitchWebStarter.start(this@HitchDriverPreOrderDetailActivityV2, url)
                        }
                        finish()
                    }

                    "closeAndNavigateBack" -> {
                        dynamicDialog2?.dismissDialog()
                        finish()
                    }

                }

            }

            // Both checks run independently, so both PreOrderDetailV2 actions can be submitted on
            // one dismiss.
            override fun dismiss() {
                if (autoReceive.not()) {
                    mainViewModel.submitAction(HitchDriverPreUIAction.PreOrderDetailV2(false))
                }

                // A null matchDriverInfo or matchOrder counts as not gray, and nothing extra is
                // submitted.
                if (mainViewModel.matchDriverInfo()?.matchOrder?.alternateV2Gray == true ) {
                    mainViewModel.submitAction(HitchDriverPreUIAction.PreOrderDetailV2(false, true))
                    getConsoleVM().submitAction(HitchDriverPreUIAction.hitAlternateV2)
                }
            }

        })
    }

    fun checkLocationPermissionAndReceiveOrder(autoReceive: Boolean){
        //检查定位权限
        DriverLocalPermissionDelegate(
            this,
            object : DriverLocalPermissionDelegate.PermissionCallback {
                // The receive-order click is forwarded only after location permission is granted.
                // A denial only logs and records an exposure event.
                override fun onUserAllowPermissions() {
                    pax_journey_guid = "1"
                    getConsoleVM().submitAction(HitchDriverPreUIAction.ClickReceiveOrderButton(autoReceive))
                    Logger.d("checkLocationPermission", " 接单前 成功回调")
                }

                override fun onUserDenied() {
                    Logger.d("checkLocationPermission", " 接单前 失败回调")
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_DRIVER_PRE_ORDER_DETAIL_LOCATION_PERMISSION_ERROR)
                }

                override fun onShowPermissionSettingDialog() {
                    super.onShowPermissionSettingDialog()
                }

            }).checkDriverLocationPermission("clickConfirmPeerInJourneyDetail", getOrderInfoVM().pageLimit())
    }

    fun updateBottomMargin() {
        // Does nothing when the binding has no bottom view.
        val bottom = binding.bottomView ?: return
        // Compact layout uses a 42 dp bottom margin and the normal layout 44 dp, both converted to
        // pixels.
        val newHeight = if (getConsoleVm().isCompactLayout()) {
            42.toPx()
        } else {
            44.toPx()
        }
        // Does nothing unless the view sits in a ConstraintLayout, since bottomMargin is set
        // through ConstraintLayout.LayoutParams.
        val layoutParams = bottom.layoutParams as? ConstraintLayout.LayoutParams ?: return
        // Assigning layoutParams asks for a new layout, so it is reassigned only when the margin
        // actually changes.
        if (layoutParams.bottomMargin != newHeight) {
            layoutParams.bottomMargin = newHeight
            bottom.layoutParams = layoutParams
        }
    }

    fun handleDriverOrderStatus(driverOrderStatus: Int) {
        when {
            // Status 30 must be tested before the ">= 20" branch, because 30 also satisfies ">=
            // 20" and would otherwise open the driver tab or home instead of the carpool re-match.
            driverOrderStatus == 30 -> {
                openCarpoolAgainMatch()
            }

            // Every status from 20 upward except 30 lands here; anything below 20 goes to the
            // match-driver page.
            driverOrderStatus >= 20 -> {
                openDriverTabOrHome()
            }
            else ->{
                openMatchDriverPage()
            }
        }
    }

    fun jumpToEditAuditInfo() {
        // Runs in the activity's lifecycleScope, so it is cancelled if the activity is destroyed
        // before start() is reached.
        lifecycleScope.launch {
            val starter = HitchDriverRegisterPageStarter.create(this@HitchDriverPreOrderDetailActivityV2)
            starter.setSource("")
            starter.setType("0")
            starter.setOrderGuid(getOrderId())
            starter.start()
        }
    }

    fun showPreOrderRouteDialog(event: HitchDriverPreUIEvent.ShowPreOrderRouteDialog) {
        val preOrderRouteDialog = HitchPreOrderRouteDialog.newInstance(event.routeData(), event.orderData())
        // Every listener is built from the same event, so item, dismiss, confirm and cancel
        // handling all see the route and order data of this one dialog.
        preOrderRouteDialog.setOnItemClickListener(routeDialogItemListener(event))
            .setOnDismissListener(routeDialogDismissListener(event))
            .setOnConfirmListener(routeDialogConfirmListener(event, this))
            .setOnCancelListener(routeDialogCancelListener(event))
            .show(supportFragmentManager)
    }
}
