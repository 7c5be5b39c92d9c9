package com.cytavel.business.hitch.driver.pre

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.ui.action.HitchAutoReceiveGuideUIAction
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.business.hitch.driver.pre.utils.MultiCategoryExperimentHelper
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.floatwindow.config.HitchDriverFloatWindowConfigManager
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2
import com.cytavel.hitch.business.match.utils.HitchInvalidOrderCheckerManager
import com.cytavel.hitch.business.model.details.model.api.DriverDetainmentDialogRequest
import com.cytavel.hitch.business.model.details.model.entity.DriverAfterToPreRouteParams
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2
import com.cytavel.hitch.business.order.details.HitchDriverPoolOrderDetailManager
import com.cytavel.hitch.business.order.details.HitchDriverRNOrderDetailManager
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPKDialog
import com.cytavel.hitch.event.ReceiveOrderSuccessEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Job
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding


    var pkDialog: HitchPKDialog? = null

    var loadJob: Job? = null

    /**
     * A new load starts only while no dialog is held. Any earlier load still in flight is
     * cancelled first, so only one load is pending at a time.
     */
    fun showPkDialog(alertDslUrl: String, dslData: HashMap<String, Any>) {
        if (pkDialog == null) {
            loadJob?.cancel()
            // The load waits until the page is resumed. If it fails (any code other than SUCCESS),
            // nothing is shown and nothing retries.
            loadJob = lifecycleScope.launchWhenResumed {
                val magicBoxLayout = MagicBoxLayout(this@HitchDriverPreOrderDetailActivityV2)
                val callback = createMagicInfoCallback(this@HitchDriverPreOrderDetailActivityV2)
                val magicInfo = MagicInfo.Builder()
                    .d(callback)
                    .m()
                val errorCode = magicBoxLayout.loadByUrlSuspend(alertDslUrl, dslData, magicInfo, null)
                if (errorCode == DSLParser.ErrorCode.SUCCESS) {
                    // The display runs in a separate coroutine that is not stored in loadJob, so a
                    // later cancel of loadJob does not stop it. It shows only once the page is
                    // resumed again after the suspending load.
                    lifecycleScope.launchWhenResumed {
                        showPkDialogAfterLoad(alertDslUrl, dslData, magicBoxLayout, magicInfo)
                    }
                }
            }
        }
    }

    fun handleReceiveOrderSuccess(driverJourneyGuid: String, paxJourneyGuid: String, selectedPaxOrder: MatchDriverInfo?, poolFrom: Int) {
        EventBus.getDefault().l(ReceiveOrderSuccessEvent(poolFrom != 0).apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.paxJourneyGuid = paxJourneyGuid
            this.selectedPaxOrder = selectedPaxOrder
            this.poolFrom = poolFrom
        })
        // When selectedPaxOrder is null, the fallback after ?: opens the detail without tracking
        // params.
        selectedPaxOrder?.run {
            if (HitchDriverRNOrderDetailManager.isRNDetailEnabled()) {
                val params = DriverAfterToPreRouteParams(
                    matchOrder?.journeyId ?: "",
                    driverJourneyGuid,
                    matchOrder?.productCodes,
                    matchOrder?.ext,
                    matchOrder?.journeyType,
                    matchOrder?.passengerName,
                    matchOrder?.avatar,
                    matchOrder?.avatarIndex,
                    matchOrder?.goodsInfo?.goodsTypeName
                )
                HitchOrderDetailDriverActivity.startDetail(
                    this@HitchDriverPreOrderDetailActivityV2,
                    paxJourneyGuid,
                    driverJourneyGuid,
                    poolFrom = poolFrom,
                    trackingInfo = params
                )
            } else {
                HitchOrderDetailDriverActivity.startFromReceiveOrder(
                    this@HitchDriverPreOrderDetailActivityV2, paxJourneyGuid, driverJourneyGuid, this
                )
            }
        } ?: HitchOrderDetailDriverActivity.startDetail(
            this@HitchDriverPreOrderDetailActivityV2, paxJourneyGuid, driverJourneyGuid, poolFrom = poolFrom
        ).also {
            // The RN preload state is reset before preloading, so only the journey just received
            // is preloaded.
            HitchDriverRNOrderDetailManager.run {
                if (isRNDetailEnabled()) {
                    reset()
                    preloadDetail(driverJourneyGuid, paxJourneyGuid, poolFrom)
                }
            }
        }

        // This runs on every path, so this page never stays below the order detail.
        finish()
    }

    fun launchMatchDriver(orderInfo: MatchDriverInfo) {
        orderInfo.apply {
            // This overwrites any customStartPoint already in orderInfo, including with null.
            customStartPoint = mainViewModel.matchDriverInfo?.customStartPoint
            if (MultiCategoryExperimentHelper.isMultiCategoryEnabled()) {
                // poolAgainInfo is set only when the experiment is on, a product is chosen and
                // matchOrder exists. A missing productCode or actualPrice becomes 0.
                consoleVm.productChooseInfo?.let { productInfo ->
                    orderInfo.matchOrder?.apply {
                        poolAgainInfo = PreJourneyDetailV2.PoolAgainInfo().apply {
                            productCode = productInfo.productCode ?: 0
                            extOther = productInfo.ext
                            actualPrice = productInfo.actualPrice ?: 0
                        }
                    }
                }
            }

            if (HitchDriverPoolOrderDetailManager.isPoolDetailEnabled()) {
                // The view model's distance wins only if present and positive. It is truncated, so
                // 3.7f becomes "3". Otherwise the order's own startDistance is used, which may be
                // null.
                if (orderInfoVM.hasStartDistance && orderInfoVM.startDistance > 0f) {
                    poolAgainStartDistance = orderInfoVM.startDistance.toInt().toString()
                } else {
                    poolAgainStartDistance = orderInfo.matchOrder?.startDistance
                }
            }
        }
        HitchMatchDriverActivity2.start(this, orderInfo)
    }
    fun openAutoReceiveGuide2() {
        // The in-page guide opens only when the float window guide was not shown.
        if (!HitchDriverFloatWindowConfigManager.tryShowFloatWindowGuide(this, 4)) {
            pkFailGuideVM.submitAction(
                HitchAutoReceiveGuideUIAction.OpenAutoReceiveAction(
                    isTopGuide = false
                )
            )
        }
    }

    /**
     * 打开 Web 页面
     *
     * @param url url
     * @param requestCode startActivityForResult 的请求码
     */
    fun openWebPage(url: String, requestCode: Int?) {
        // Without a requestCode the page starts without a result callback.
        if (requestCode != null) {
            HitchWebStarter.startForResult(this, url, requestCode)
        } else {
            HitchWebStarter.start(this, url)
        }
    }

    /**
     * 点击返回按钮，判断是否显示挽留
     */
    fun checkQuitDetainment() {
        if (shouldShowDetainmentDialog()) {
            consoleVm.submitAction(
                HitchDriverPreUIAction.CheckQuitDetainment(
                    model = DriverDetainmentDialogRequest().apply {
                        setScene(10)
                        setPageId("driv_pax_journey_detail")
                        // The key is the current day as yyyyMMdd in the default time zone, so it
                        // changes once per calendar day.
                        setSpKey(DateTime.now().toString("yyyyMMdd"))
                    }
                )
            )
        } else {
            // With no detainment, the high-match back jump is checked before the page closes.
            checkHighMatchBackJump()
            finish()
        }
    }

    /**
     * 订单无效事件
     */
    fun onOrderInvalid(event: HitchDriverPreUIEvent.HitchOrderInvalidEvent) {
        // The order is recorded as invalid whether or not content is hidden.
        HitchInvalidOrderCheckerManager.addInvalidOrder(event.orderGuid)
        if (event.hideContent) {
            if (!consoleVm.keepsContentOnInvalidOrder) {
                // INVISIBLE keeps the container's layout space, so the rest of the page does not
                // shift.
                binding.actionContainer?.visibility = View.INVISIBLE
            }
        }
    }

    fun trackAlternateCancelConfirm(buttonClick: String) {
        // "topLeftClose" maps to "0" and "1" to "1". Any other value, including "", maps to "2".
        val button = when (buttonClick) {
            "topLeftClose" -> "0"
            "1" -> "1"
            else -> "2"
        }

        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_ALTERNATE_CANCEL_CONFIRM,
            "button_click" to button,
            "alternate_scene" to if (consoleVm.isAlternateScene) "1" else "0",
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Driver safe auth is refetched only for request 301 with RESULT_OK and non-null data.
        if (requestCode == 301 && resultCode == RESULT_OK && data != null) {
            data.getBooleanExtra("key_from_recommend", false)
            consoleVm.submitAction(HitchDriverPreUIAction.GetDriverSafeAuth)
        }
    }

    override fun onBackPressed() {
        // Missing tracking keys are sent as empty strings.
        val newUbtBaseParams = mainViewModel.newUbtBaseParams
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_DRIVER_PRE_ORDER_PAGE_BACK,
            "pax_journey_guid" to (newUbtBaseParams["pax_journey_guid"] ?: ""),
            "driv_journey_guid" to (newUbtBaseParams["driv_journey_guid"] ?: ""),
            "driv_route_guid" to (newUbtBaseParams["driv_route_guid"] ?: ""),
            "pax_journey_status" to (newUbtBaseParams["pax_journey_status"] ?: ""),
            "source_before_reply" to (newUbtBaseParams["source_before_reply"] ?: ""),
        )
        // super.onBackPressed() is never called, so the page closes only through
        // checkQuitDetainment or the detainment flow it starts.
        checkQuitDetainment()
    }
}
