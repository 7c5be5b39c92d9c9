package com.cytavel.business.hitch.driver.pre

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.business.hitch.common.retain.ui.HitchRetentionDialog
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.business.hitch.driver.databinding.HitchdriverActivityLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.databinding.HitchdriverLayoutPreOrderDetailBinding
import com.cytavel.business.hitch.driver.pre.dialog.HitchDriverBanDialog
import com.cytavel.business.hitch.driver.pre.dialog.HitchNewDriverStartTimeDialog
import com.cytavel.business.hitch.driver.pre.dialog.route.PreOrderRouteItem
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreOrderBannedUIAction
import com.cytavel.business.hitch.driver.pre.ui.action.HitchDriverPreUIAction
import com.cytavel.business.hitch.driver.pre.utils.HaggleBubbleFatigueManager
import com.cytavel.business.hitch.driver.pre.viewmodel.HitchDriverPreConsoleVM
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.main.driver.HitchDriverDetainmentDialogManager
import com.cytavel.hitch.business.model.details.model.entity.DriverLateWarningEntity
import com.cytavel.hitch.business.model.driver.entity.HitchDriverBanPageMsgInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.order.dialog.AgentOrderPhoneCallAlertInfo
import com.cytavel.hitch.business.order.dialog.HitchDriverStartTimeDialog
import com.cytavel.hitch.business.order.dialog.HitchPreAgentOrderCallDialog
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dp
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.imageloader.load
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.sankuai.waimai.router.annotation.RouterUri
import com.teldatro.cti.core.CTICommonFunctionHelper
import com.teldatro.cti.core.CTICommonFunctionPageProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import java.util.Date

@RouterUri(path = ["/hitch_driver_pre_detail"])
class HitchDriverPreOrderDetailActivityV2 : HitchBaseActivity(), CTICommonFunctionPageProtocol {

    private lateinit var binding: HitchdriverActivityLayoutPreOrderDetailBinding
    private val consoleVM: HitchDriverPreConsoleVM by viewModels()
    private var banDialog: HitchDriverBanDialog? = null



    override fun initCtiCommonFunction() {
        CTICommonFunctionHelper.register(this)
    }





    fun showAlternateCancelDialog() {
        // A null state returns before the exposure event is tracked, so no exposure is logged
        // without a dialog.
        val state = buildAlternateCancelDialogState() ?: return
        // ubt 埋点（取消弹窗确认曝光）
        HitchUbt.trackExpose(
            HitchExposeUbtLogValues.EXPOSE_HITCH_ALTERNATE_CANCEL_CONFIRM,
            "alternate_scene" to if (consoleVM.isAlternateScene()) "1" else "0"
        )

        HitchRetentionDialog.show(this, state) { dialog, action, _ ->
            onAlternateCancelDialogAction(dialog, action)
        }
    }

    /**
     * When the extra is absent, auditStatus defaults to 4, auditType to 1 and driverType to 0.
     */
    private val auditStatus by lazy { intent.getIntExtra(HitchDriverModuleConstant.REAL_AUTH_FAIL_CODE, 4) }
    private val auditType by lazy { intent.getIntExtra(HitchDriverModuleConstant.REAL_AUTH_TYPE, 1) }
    private val driverType by lazy { intent.getIntExtra(HitchConstants.BOY_IDENTITY_TYPE, 0) }

    private val orderCountBadge by lazy {
        // A badge value that is missing or not numeric yields null.
        intent.getStringExtra("orderCountBadge")?.toIntOrNull()
    }

    private val haggleBubbleFatigueManager: HaggleBubbleFatigueManager by lazy {
        HaggleBubbleFatigueManager(this@HitchDriverPreOrderDetailActivityV2)
    }

    private var alertDialog: HMUIAlertDialog? = null

    private val detainmentDialogManager: HitchDriverDetainmentDialogManager by lazy {
        HitchDriverDetainmentDialogManager(this)
    }



    /**
     * 设置开始前司机延迟时间的弹窗回调
     *
     * @param paxJourneyGuid 行程id
     */
    private fun setStartLateWarningCallback(
        dialog: HitchBaseDialog,
        driverLateWarningEntity: DriverLateWarningEntity?,
        paxJourneyGuid: String,
        hitchRouteAddr: HitchRouteAddr
    ) {
        // Both start-time dialog types share this callback. The new plan time is always submitted
        // first. A non-empty late-warning text routes to the warning dialog instead of receiving
        // the order directly.
        val callback: ((Date) -> Unit) = {
            consoleVM.submitAction(HitchDriverPreUIAction.SetPlanTime(TimeUtils.date2String(it)))
            val time = HitchDateUtils.getLateWarningTime(TimeUtils.a(it).toString())
            if (time.isNotEmpty()) {
                // A null driverLateWarningEntity passes null button texts to the warning dialog.
                showLateWarningDialog(paxJourneyGuid, time, hitchRouteAddr, driverLateWarningEntity?.cancelButtonText, driverLateWarningEntity?.confirmButtonText)
            } else {
                // 修改司机时间成功，走原有流程
                consoleVM.submitAction(HitchDriverPreUIAction.ReceiveOrderWithNewAddr(hitchRouteAddr))
            }
        }
        // Any other dialog type gets no listener but is still shown.
        when (dialog) {
            is HitchDriverStartTimeDialog -> dialog.setTimeSelectedListener(callback)
            is HitchNewDriverStartTimeDialog -> dialog.setCallback(callback)
        }
        dialog.show(supportFragmentManager)
    }

    private fun getRouteShortAddr(item: PreOrderRouteItem): String? {
        return item.addr.shortAddr
    }



    /**
     * 填充订单信息行：日期距离 + 延迟提示
     */
    fun fillInfoRows(
        dateDistanceText: String?,
        paxDistanceText: String?,
        delayText: String,
        charterPackageText: String?
    ) {
        val container = getDetailLayoutBinding().infoRowContainer
        // Existing rows are cleared so that repeated calls rebuild the rows instead of appending
        // duplicates.
        container.removeAllViews()

        // 第一行：日期距离
        if (!dateDistanceText.isNullOrEmpty()) {
            val dateText = TextView(this@HitchDriverPreOrderDetailActivityV2).apply {
                text = dateDistanceText
                setTextColor(ContextCompat.getColor(this@HitchDriverPreOrderDetailActivityV2, R.color.hlph_hitch_texticon_primary))
                textSize = 14f
                paint.isFakeBoldText = true
            }
            container.addView(dateText)
        }


        // 包车文案非空时优先展示包车文案，否则展示 paxDistanceText
        val showTagText = (charterPackageText?.takeIf { it.isNotEmpty() } ?: paxDistanceText)
        // The image divider and the tag text are added only together, and only when there is text
        // to show.
        if (!showTagText.isNullOrEmpty()) {
            val divider = ImageView(this@HitchDriverPreOrderDetailActivityV2).apply {
                tag = "divider"
                layoutParams = ViewGroup.MarginLayoutParams(12.dp, 20.dp)
                load("https://m.example/2528f27c_Group%201.png")
            }
            container.addView(divider)

            val charter = TextView(this@HitchDriverPreOrderDetailActivityV2).apply {
                text = showTagText
                setTextColor(ContextCompat.getColor(this@HitchDriverPreOrderDetailActivityV2, R.color.hlph_hitch_texticon_primary))
                textSize = 14f
                paint.isFakeBoldText = true
            }
            container.addView(charter)
        }
        // 延迟提示
        if (delayText.isNotEmpty()) {
            // 间隔
            val divider = View(this).apply {
                tag = "divider"
                // This view is a 6dp wide, 1px high spacer between the previous row and the delay
                // badge.
                layoutParams = ViewGroup.LayoutParams(6.dp, 1)
            }
            container.addView(divider)

            val delay = TextView(this@HitchDriverPreOrderDetailActivityV2).apply {
                text = delayText
                setTextColor(Color.parseColor("#FF2919"))
                textSize = 12f
                paint.isFakeBoldText = true
                setPadding(
                    dp2px(4), dp2px(2),
                    dp2px(4), dp2px(2)
                )
                setBackgroundResource(R.drawable.hitchdriver_shape_bg_radius_4_fff0f0)
            }
            container.addView(delay)
        }
    }





    /**
     * 不可换单时，按当天的记录判断是否需要显示挽留弹窗
     */
    private fun shouldShowDetainmentDialog(): Boolean {
        val orderInfo = mainVM.getMatchDriverInfo()
        // A missing order, match order or alternateInfo counts as not able to alternate.
        val canAlternate = orderInfo?.matchOrder?.alternateInfo?.canAlternate == true
        if (!canAlternate) {
            // The record is keyed by the current day as yyyyMMdd, so the check is repeated each
            // new day.
            if (detainmentDialogManager.shouldShow(10, DateTime.now().toString("yyyyMMdd"))) {
                return true
            }
        }
        return false
    }

    private fun showAuthErrorDialog(code: Int, errorMsg: String) {
        // 199：按钮为去修改；501：超时图标；196/501：标题为认证中
        val btnStr = getString(if (code == 199) R.string.hitch_goto_edit else R.string.hitch_known)
        val builder = HMUIDialogHelper.Builder06(this)

        val icon = if (code == 501) R.drawable.hitch_auth_timeout_ic else R.drawable.hitch_error_cross
        // Codes 196 and 501 both use the in-progress title. Every other code shows the failed
        // title.
        val title = if (code == 196 || code == 501) {
            getString(R.string.hitch_auth_loading)
        } else getString(R.string.hitch_ali_auth_failed)
        builder.setIcon(ContextCompat.getDrawable(this, icon)!!)
        builder.setTitle(title)
        builder.setMessage(errorMsg)
        builder.addButton(IDialogContentProvider.ButtonParams().also {
            it.setText(btnStr)
            it.setType(0)
            it.setOnClickListener {
                // Only code 199 triggers re-registration, which also finishes this page. Other
                // codes only close the dialog.
                if (code == 199) {

                    HitchRegisterRouterHelper.startAgin(
                        errorCode = code,
                        orderCode = consoleVM.consoleUiState.value.orderInfo?.orderCode ?: "",
                        finishCurrentPage = true,
                        activity = this)
                }
            }
        })
        builder.build().show()

    }

    private fun getDetailLayoutBinding(): HitchdriverLayoutPreOrderDetailBinding {
        return binding.hitchdriverLayoutPreOrderDetail
    }

    private fun showAgentOrderPhoneCallDialog(data: AgentOrderPhoneCallAlertInfo, legacyTrackParams: Bundle?) {
        val dialog = HitchPreAgentOrderCallDialog.newInstance(data, legacyTrackParams)
        dialog.setOnPhoneClickListener { hasClickPhone ->
            if (hasClickPhone != null) {
                orderInfoVM.submitAction(HitchDriverPreUIAction.SetHasClickPhone(hasClickPhone))
            }
        }
        dialog.show(supportFragmentManager)
    }

    private fun dismissSafeAuthDialog() {
        alertDialog?.dismiss()
    }

    private fun showSafeAuthLoadingDialog() {
        val builder = HMUIDialogHelper.Builder06(this)
        builder.setIcon(ContextCompat.getDrawable(this, R.drawable.hitch_driver_safe_auth)!!)
        builder.setTitle(getString(R.string.hitch_driver_safe_auth_loading) + "\n")
        // The reference is kept so that dismissSafeAuthDialog can close this loading dialog later.
        alertDialog = builder.build()
        alertDialog?.show()
    }

    private fun showBanDialog(msgInfo: HitchDriverBanPageMsgInfo) {
        // Any open ban dialog is dismissed before a new one is shown.
        dismissBanDialog()
        if (banDialog == null) {
            banDialog = HitchDriverBanDialog().also {
                it.setOnActionListener(object : HitchDriverBanDialog.OnBanDialogActionListener {
                    override fun onDslClick(params: Map<String, Any>) {
                        bannedViewModel.submitAction(HitchDriverPreOrderBannedUIAction.DslClick(params))
                    }

                    override fun onJumpUrl(jumpUrl: String) {
                        HitchWebStarter.start(this@HitchDriverPreOrderDetailActivityV2, jumpUrl)
                    }

                })
            }
            // Data is bound only when the dialog instance is created here. An existing instance
            // keeps what it already holds.
            banDialog?.bindData(msgInfo)
        }
        // Calling show on a dialog that is already showing is skipped.
        if (banDialog?.isShowing != true) {
            banDialog?.show(supportFragmentManager)
        }
    }

    private suspend fun getListenOrderDelayTime(): Long {
        // The work runs on the IO dispatcher, so the caller must be inside a coroutine.
        return withContext(Dispatchers.IO) {
            var delayTime = 0L
            // With no orderInfo the delay stays 0.
            consoleVM.consoleUiState.value.orderInfo?.let {
                val config = it.orderAlternateConfig
                // bonusDelay of -1 means no bonus delay is set, so the delay falls back to
                // getMaxDelayMinutes(). Otherwise bonusDelay is taken as seconds, so 30 becomes
                // 30000 ms.
                if (config != null && config.bonusDelay != -1L) {
                    delayTime = (1000 * config.bonusDelay)
                } else {
                    delayTime = getMaxDelayMinutes().millis
                }
            }
            delayTime
        }
    }
}
