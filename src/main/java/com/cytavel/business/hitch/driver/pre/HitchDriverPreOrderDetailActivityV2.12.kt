package com.cytavel.business.hitch.driver.pre

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.business.hitch.common.sp.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.pre.dialog.HitchNewDriverStartTimeDialog
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.ui.event.HitchDriverPreUIEvent
import com.cytavel.business.hitch.driver.pre.ui.state.HitchDriverPreOrderInfoUIState
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.DriverRegisterStartMPaas
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.order.details.HitchDriverSchemeActivity
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.appendUrlParams
import com.cytavel.hitch.utils.toH5Url
import com.cytavel.hitch.utils.showFastAuditDialog
import com.cytavel.hitch.utils.showFastAuditNoticeDialog
import com.cytavel.hitch.utils.showFastAuditSupplementDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.launch

/**
 * 司机抢单/预发车页面
 */
@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    fun showNewStartTimeDialog(dialogInfo: HitchDriverPreUIEvent.ShowNewStartTimeDialog) {
        val model = HitchNewDriverStartTimeDialog
        val dialog1 = model.newInstance(
                dialogInfo,
                { date ->
                    consoleVM.submitAction(
                            HitchDriverPreUIAction.SetPlanTime(
                                    TimeUtils.date2String(
                                            date
                                    )
                            )
                    )
                    // Submitted after SetPlanTime so the receive action follows the chosen time;
                    // the date is formatted with TimeUtils' default pattern.
                    consoleVM.submitAction(
                            HitchDriverPreUIAction.ReceiveOrderWithNewAddr(
                                    dialogInfo.hitchRouteAddr
                            )
                    )
                }
        )
        // Only when both driverGrey and status equal 1 is the dialog handed to
        // setStartLateWarningCallback instead of being shown here; a null driverLateWarningEntity
        // fails both checks and the dialog is shown directly.
        if (dialogInfo.driverLateWarningEntity?.driverGrey == 1 && dialogInfo.driverLateWarningEntity?.status == 1) {
            setStartLateWarningCallback(
                    dialog1,
                    dialogInfo.driverLateWarningEntity,
                    dialogInfo.paxJourneyGuid,
                    dialogInfo.hitchRouteAddr
            )
        } else {
            dialog1.show(supportFragmentManager)
        }
    }

    /**
     * The result is always RESULT_OK with error_type 1, even when the page stays open; it reaches
     * the caller once this activity finishes.
     */
    fun finishWithResult(needFinishPage: Boolean) {
        val result = Intent()
        result.putExtra("error_type", 1)
        setResult(Activity.RESULT_OK, result)
        if (needFinishPage)  finish()
    }

    fun shouldShowHighMatchEntrance(): Boolean {
        return HitchSp.getDriverConfig().highMatchShowEntrance
    }

    @MainThread
    fun isNavigationPageShowing(): Boolean {
        // Any exception while walking the activity list is swallowed and reported as false.
        try {
            // 取栈中第一个既非调度页也非当前页的 Activity，判断它是否为地图详情或导航相关页面
            val path = ActivityUtils.getActivityList().firstOrNull {
                (it !is HitchSchemeActivity
                        && it !is HitchDriverSchemeActivity
                        && it != this@HitchDriverPreOrderDetailActivityV2
                        )
            }?.localClassName ?: return false

            return path == "com.cytavel.hitch.business.order.details.newdriver.HitchDriverMapOrderDetailActivity" || path == "com.cytavel.vehiclemap.business.setting.view.NavigationSettingActivity" || path == "com.cytavel.business.hitch.driver.navigation.pool.PoolNaviActivity"
        } catch (e: Exception) {
        }
        return false
    }

    fun showAuditNotice() {
        // A maxRetryCount of 2 shows the audit dialog whatever the readiness; 0 and 4 need
        // isReadyToReceiveOrder(); 1 and any other value show nothing.
        if (2 == maxRetryCount) {
            showFastAuditDialog(
                    this,
                    false,
                    isJourneyReady(),
                    { finish() },
                    { gotoFastVerify() })
        } else if (isReadyToReceiveOrder() && maxRetryCount != 1) {
            when (maxRetryCount) {
                0 -> {
                    showFastAuditNoticeDialog(this, false, isJourneyReady(), { finish() })
                }
                4 -> {
                    showFastAuditSupplementDialog(
                            this,
                            false,
                            { finish() },
                            { jumpToAddAuditInfo() }
                    )
                }
            }
        }
    }

    fun gotoFastVerify() {
        EcoAuthLoadingDialog.show(
                this,
                "认证中",
                1,
                5000L,
                {
                    // Runs in lifecycleScope, so the verification flow is cancelled if the
                    // activity is destroyed.
                    lifecycleScope.launch {
                        fastVerifyFlow(this@HitchDriverPreOrderDetailActivityV2)
                    }
                },
                true
        )
    }

    fun isReadyToReceiveOrder() = maxDelayMinutes == 1 &&
            maxWaitSeconds == 3 &&
            !isAlternateShown() &&
            maxDelayMinutes == 1 &&
            maxWaitSeconds == 3 &&
            !isAlternateShown()


    /**
     * 显示带有气泡文本的议价说明PopWindow
     */
    fun showBargainPriceWindow(anchorView: TextView?, label: HitchDriverPreOrderInfoUIState.Label?): PopupWindow? {
        // Empty bubble text is treated like null, so no window is shown and null is returned; the
        // same happens without an anchor view.
        val bubbleText = label?.bubbleText?.takeIf {
            it.isNotEmpty()
        }
        val window = if (bubbleText != null && anchorView != null) {
            HitchPopupWindow.showPaxBargainPriceWindow(this, anchorView, bubbleText)
        } else null
        return window
    }


    fun gotoH5VerifyPage() {
        val params = arrayListOf(
                "cityCode" to LocationManager.getInstance().curCityCode,
                "cityName" to LocationManager.getInstance().curCity,
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1",
        )

        val suffix = "aggregate-page/fail-reason"
        lifecycleScope.launch {
            val starter = DriverRegisterStartMPaas
            val openMPaas =
                    starter.getInstance().startApp(this@HitchDriverPreOrderDetailActivityV2, starter.getInstance().getAppId(), Bundle().apply {
                        // Inside the mini-program container the page is addressed by a hash route
                        // under /www/index.html, not by the H5 helper's URL.
                        putString("url", "/www/index.html#/$suffix".toH5Url().appendUrlParams(params))
                    }, 0, null)
            // 小程序容器未能打开时，回退到 H5 页面
            if (!openMPaas) {
                val targetUrl = HitchH5Helper.getPageUrl(suffix).toH5Url().appendUrlParams(params)
                HitchWebStarter.start(
                        this@HitchDriverPreOrderDetailActivityV2,
                        targetUrl
                )
            }
        }
    }

    fun gotoFailReasonPage() {
        // Unknown city code or name is sent as an empty string rather than null.
        val params = arrayListOf(
                "cityCode" to (LocationManager.getInstance().curCityCode ?: ""),
                "cityName" to (LocationManager.getInstance().curCity ?: ""),
                "bizScene" to "201",
                "applyMethod" to "10",
                "noIntroduce" to "1",
        )

        val suffix = "aggregate-page/fail-reason"

        openH5Page(suffix, params)
    }

    fun showPeerDialog(response: HiResponse<HitchDriverPrePeerResponse>, peerStatus: Int?, paxJourneyGuid: String?) {
        // Missing response data falls back to an empty title and body and the button text "确认".
        val title = response.data?.peerDialogInfo?.title ?: ""
        val body = response.data?.peerDialogInfo?.body ?: listOf()
        val btnDesc = response.data?.warnButtonText ?: "确认"
        // Maps peerStatus to the preselected option: 2 gives option 0, 1 gives option 1, anything
        // else (including null) gives -1, so nothing is preselected.
        val default = if (peerStatus == 2)  {
            0
        } else if (peerStatus == 1) {
            1
        } else -1

        val state = HitchPeerDialog.HitchPeerDialogState(
                title,
                body,
                default,
                btnDesc
        )
        HitchPeerDialog.show(supportFragmentManager, state).setSureListener(
                object : HitchPeerDialog.ISureListener {
                    override fun onClick(select: Int) {
                       // A negative selection submits nothing and tracks no click.
                       if (select >= 0) {
                           // Inverse of the preselection mapping: option 0 becomes status 2, every
                           // other option becomes 1.
                           val tmpPeerStatus = if (select == 0) 2 else 1
                           consoleVM.submitAction(HitchDriverPreUIAction.SetPeerStatus(tmpPeerStatus))
                           // Queued after SetPeerStatus so the order is confirmed with the status
                           // just chosen.
                           consoleVM.submitAction(HitchDriverPreUIAction.ConfirmOrder)
                           HitchUbt.trackClickHash(
                                   HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
                                   hashMapOf(
                                           "updatePeerStatus" to "1",
                                           "pax_journey_guid" to paxJourneyGuid,
                                           "order_status" to "10",
                                           "peerStatus" to tmpPeerStatus.toString()
                                   )
                           )
                       }
                    }
                }
        )
        // The exposure is tracked on every call; only the click event carries peerStatus.
        HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT,
                hashMapOf(
                        "updatePeerStatus" to "1",
                        "pax_journey_guid" to paxJourneyGuid,
                        "order_status" to "10"
                )
        )
    }

    fun onAlternateDialogAction(dialog: DialogFragment, action: String) {
        this@HitchDriverPreOrderDetailActivityV2.trackAlternateCancelConfirm(action)
        // Every action dismisses the dialog and is tracked first; only "1" also confirms
        // cancelling the alternate.
        if (action == "topLeftClose") {
            dialog.dismiss()
        } else if (action == "1") {
            consoleVm.submitAction(HitchDriverPreUIAction.ConfirmCancelAlternate)
            dialog.dismiss()
        } else {
            dialog.dismiss()
        }
    }

    fun jumpToAddAuditInfo() {
        lifecycleScope.launch {
            val starter = HitchAddDriverInfoPageStarter.create(this@HitchDriverPreOrderDetailActivityV2)
            starter.setSourcePage("")
            starter.setPageType("0")
            starter.start()
        }
    }
}
