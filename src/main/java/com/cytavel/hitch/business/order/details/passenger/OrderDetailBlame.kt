/*
 * Renders the cancelled-order section of a passenger order detail screen and runs the blame,
 * give-up, platform-intervention and appeal actions it offers. Every order detail emitted by
 * blameViewModel.passengerOrderDetail goes through renderOrderDetail. For status -1 it binds the
 * cancel message, route, date and seat text, and picks which entries are visible. Actions are
 * blameViewModel flows collected in lifecycleScope; their results open dialogs whose callbacks
 * call back into this class, and failures show a toast and ask orderViewModel to refresh. Within
 * one render, bindCancelMessage must set layoutCancelInfo's visibility before the exposure checks
 * read it, and dividers are recomputed from the isShown state of the entries.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.text.Html
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.express.common.ext.dismissLoading
import com.cytavel.express.common.ext.showLoading
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.CancelOrderOperateEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerApplyPlatformJoin
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.cancel.config.OrderCancelType
import com.cytavel.hitch.business.order.details.resolvePassengerCancelType
import com.cytavel.hitch.business.order.details.dialog.HitchApplyPlatformJoinDialog
import com.cytavel.hitch.business.order.details.dialog.HitchBlameAdvancePayDialog
import com.cytavel.hitch.business.order.details.dialog.HitchBlameDialog
import com.cytavel.hitch.business.order.details.dialog.HitchVerifyPlatformJoinDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailBlameViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailBlameViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityDialog
import com.cytavel.hitch.business.order.dialog.HitchPlatformInterventionAccountabilityUIState
import com.cytavel.hitch.business.sinan.HitchSiNanManager
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.HitchDisplayUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.magiccube.utils.isStringNotNullOrEmpty
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.util.regex.Pattern
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/**
 * @Description: 乘客端订单详情，取消订单和申诉相关
 */
@FlowPreview
@ExperimentalCoroutinesApi
class OrderDetailBlame(
    activity: AppCompatActivity
) : AssociateActivity(activity) {

    /**
     * Created on first access. blameViewModel and ubtViewModel pass this same instance to their
     * factories, so all three share one order view model, and the actions below also call
     * refreshOrderDetail on it.
     */
    val orderViewModel: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java]
    }

    /**
     * Built through OrderDetailBlameViewModelFactory with orderViewModel, so touching it first
     * also creates orderViewModel. It supplies the order detail LiveData observed in onCreate and
     * every blame, give-up and platform-join flow used below.
     */
    val blameViewModel: OrderDetailBlameViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailBlameViewModelFactory(orderViewModel)
        )[OrderDetailBlameViewModel::class.java]
    }

    /**
     * Used only for buildUbtParams, which supplies the business parameters attached to the
     * detail-page exposures tracked in this class.
     */
    internal val ubtViewModel: OrderDetailUbtViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailUbtViewModelFactory(orderViewModel)
        )[OrderDetailUbtViewModel::class.java]
    }

    /**
     * Each getter looks its view up in ui on every access instead of caching it, so a render
     * always works with the views currently in the activity's layout.
     */
    val dividerPlatformJoin get() = ui.findViewById<View>(R.id.dividerPlatformJoin)
    val layoutCancelInfo get() = ui.findViewById<View>(R.id.layoutCancelInfo)
    val cancelContent get() = ui.findViewById<View>(R.id.llCancelContent)
    val appealText get() = ui.findViewById<TextView>(R.id.tvAppeal)
    val applyPlatformJoinView get() = ui.findViewById<View>(R.id.tvApplyPlatformJoin)
    val blameText get() = ui.findViewById<TextView>(R.id.tvBlame)
    val cancelMsgText get() = ui.findViewById<TextView>(R.id.tvCancelMsg)
    val cancelRuleView get() = ui.findViewById<View>(R.id.tvCancelRule)
    val subTitleText get() = ui.findViewById<TextView>(R.id.tvSubTitle)
    val titleText get() = ui.findViewById<TextView>(R.id.tvTitle)
    val appealView get() = ui.findViewById<View>(R.id.vAppeal)
    val cancelRuleDivider get() = ui.findViewById<View>(R.id.vCancelRuleDivideBlame)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        // 观察订单详情的变化，并重新渲染界面
        blameViewModel.passengerOrderDetail.observe(this) {
            // Each emission re-renders the whole section, including a null one; a null or
            // non-cancelled order just hides cancelContent.
            renderOrderDetail(it)
        }
    }

    /**
     * Starts a blame against the driver. doBlameFlow emits pairs of a Resource of
     * PassengerApplyPlatformJoin and an amount. On success the amount goes to HitchBlameDialog,
     * whose resultCallback then calls blameDriver to claim responsibility on the server.
     */
    fun doBlame() {
        blameViewModel.doBlameFlow()
            .onEach {
                val res = it.first
                val amount = it.second
                if (res.status == Resource.Status.SUCCESS) {
                    val data: PassengerApplyPlatformJoin? = res.data
                    // A successful result with null data shows nothing at all, neither a dialog
                    // nor a toast.
                    data?.apply {
                        HitchBlameDialog.newInstance(this, amount).apply {
                            resultCallback = { blameDriver() }
                        }.show(ui.supportFragmentManager)
                    }
                } else {
                    // Any non-success status, not only errors, shows the message as a toast and
                    // refreshes, so the panel can follow the server's current state.
                    ui.showToast(res.message)
                    orderViewModel.refreshOrderDetail()
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Only status -1 is rendered; any other status or a null order hides cancelContent and skips
     * every binding and exposure below. The steps run in a fixed order because later visibility
     * checks read isShown, which is true only when the view and all its ancestors are visible, so
     * cancelContent has to be shown first.
     */
    private fun renderOrderDetail(data: PassengerOrderDetail?) {
        if (data?.status == -1) {
            cancelContent.show()
            //set title
            if (data.detailTitle?.mainTitle.isNullOrEmpty()) {
                // The local fallback title is written only when the server main title is empty;
                // otherwise titleText is left as it is.
                titleText.text = ui.getString(R.string.hitch_order_has_been_canceled)
            }
            // Resolved once and used twice: bindCancelMessage picks the subtitle and message from
            // it, and the when below maps it to the blame entry.
            val cancelTypeInfo = resolvePassengerCancelType(data)
            bindCancelMessage(data, cancelTypeInfo)
            // systemAdvancedBlame overrides the cancel type. The entry gets the succ-blame title
            // with no blameType, so tapping it does nothing in blameDriverOnClick.
            val operateInfo = if (data.systemAdvancedBlame == true) {
                CancelOrderOperateEntity(5, titleLocalRes = R.string.hitch_succ_blame_html)
            } else {
                // Pairs of types share a branch. 8 and 19 get blameType 1, which
                // blameDriverOnClick routes to doBlame. 9 and 20 get blameType 2, which routes to
                // showGiveUpDialog. 10 and 21, and 11, 12, 22 and 23, get title-only entries.
                // Every other type yields null, which hides the blame text below.
                when (cancelTypeInfo) {
                    OrderCancelType.CANCEL_TYPE_8, OrderCancelType.CANCEL_TYPE_19 -> CancelOrderOperateEntity(
                        5, blameType = 1,
                        titleLocalRes = R.string.hitch_do_blame
                    )
                    OrderCancelType.CANCEL_TYPE_9, OrderCancelType.CANCEL_TYPE_20 -> CancelOrderOperateEntity(
                        5, blameType = 2,
                        titleLocalRes = R.string.hitch_give_up_blame
                    )
                    OrderCancelType.CANCEL_TYPE_10, OrderCancelType.CANCEL_TYPE_21 -> CancelOrderOperateEntity(
                        5,
                        titleLocalRes = R.string.hitch_succ_blame_html
                    )
                    OrderCancelType.CANCEL_TYPE_11, OrderCancelType.CANCEL_TYPE_12,
                    OrderCancelType.CANCEL_TYPE_22, OrderCancelType.CANCEL_TYPE_23 -> CancelOrderOperateEntity(
                        5,
                        titleLocalRes = R.string.hitch_has_give_up_blame_html
                    )
                    else -> null
                }
            }

            // When either flag is set, the platform-join entry takes the place of the blame text;
            // otherwise the blame text path runs.
            val isShowBlameDelay = data.blameDelay || data.showPreBlameEntrance

            if (!isShowBlameDelay) {
                dividerPlatformJoin.hide()
                applyPlatformJoinView.hide()
                // The blame text is shown only when there is an operate entity and
                // blameDelayStatus is neither 3 nor 4. For example, cancel type 8 with
                // blameDelayStatus 3 still hides it.
                if (operateInfo != null && data.blameDelayStatus != 3 && data.blameDelayStatus != 4) {
                    cancelRuleDivider.show()
                    blameText.show()
                    blameText.text = Html.fromHtml(ui.getString(operateInfo.titleLocalRes))
                    // This reads layoutCancelInfo's visibility, which bindCancelMessage set above
                    // from whether a cancel message exists. The create-blame exposure therefore
                    // fires only when the message block is shown and the entry can start a blame.
                    if (layoutCancelInfo.visibility == View.VISIBLE && operateInfo.blameType == 1) {
                        DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CREATE_BLAME.putAllBusinessInfo(
                            ubtViewModel.buildUbtParams()
                        )?.let { HiUBT.getInstance().track(it) }
                    }
                } else {
                    cancelRuleDivider.hide()
                    blameText.hide()
                }
            } else {
                // The divider is shown here, but it is recomputed below from isShown. It stays
                // visible only if the cancel-rule link also ends up shown.
                dividerPlatformJoin.show()
                applyPlatformJoinView.show()
                cancelRuleDivider.hide()
                blameText.hide()

                if (layoutCancelInfo.visibility == View.VISIBLE) {
                    DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_APPLY_INTERVENE.putAllBusinessInfo(
                        ubtViewModel.buildUbtParams()
                    )?.let { HiUBT.getInstance().track(it) }
                }
            }

            /**
             * 如果要展示主责说明则隐藏取消规则展示（赔付规则）
             */
            cancelRuleView?.let { it.setVisible(!data.showPreBlameEntrance) }
            // Read back after setVisible so the exposure and the divider below reflect the
            // visibility just set.
            if (cancelRuleView?.isShown == true) {
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_CANCEL_RULE_IN_PAX_CANCEL_PAGE,
                    ubtViewModel.buildUbtParams()
                )
            }
            // Visible only when both neighbours are shown. With showPreBlameEntrance true the
            // cancel rule is hidden, so this divider is hidden even though the platform-join entry
            // is shown.
            dividerPlatformJoin?.let {
                it.setVisible(cancelRuleView?.isShown ?: false && applyPlatformJoinView?.isShown ?: false)
            }

            // The flag passed to setCityAddress is true whenever the two city codes differ,
            // including when only one of them is null; when both are null they compare equal and
            // the flag is false.
            val showCrossCity = data.startPosition?.cityCode != data.endPosition?.cityCode
            cancelContent.findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
                showCrossCity, data.startPosition?.cityName, data.startPosition?.shortAddr
            )
            cancelContent.findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
                showCrossCity, data.endPosition?.cityName, data.endPosition?.shortAddr
            )

            cancelContent.findViewById<TextView>(R.id.tvDate).text = formatTripDate(data)
            // passengerCount is turned into a string and formatted into
            // hitch_people_count_with_unit.
            cancelContent.findViewById<TextView>(R.id.tvPassengerCounts).text =
                context.getString(R.string.hitch_people_count_with_unit, data.passengerCount.toString())
            // A non-empty producerValueAddedType wins. Otherwise poolStatus 1 picks
            // hitch_no_pooling_text, and any other value picks hitch_pooling_text.
            cancelContent.findViewById<TextView>(R.id.tvPassengerPoolType).text =
                if (data.producerValueAddedType.isStringNotNullOrEmpty()) {
                    data.producerValueAddedType
                } else if (data.poolStatus == 1) {
                    context.getString(R.string.hitch_no_pooling_text)
                } else {
                    context.getString(R.string.hitch_pooling_text)
                }

            // Tapping the cancel rule opens the help page, and tapping the platform-join entry
            // goes through showApplyPlatformJoin. Tapping the blame text dispatches on the
            // operateInfo computed in this render.
            cancelRuleView.click().onEach {
                openHelpPage()
            }.launchIn(lifecycleScope)

            applyPlatformJoinView.click().onEach {
                showApplyPlatformJoin()
            }.launchIn(lifecycleScope)

            blameText.click().onEach {
                blameDriverOnClick(operateInfo)
            }.launchIn(lifecycleScope)

            // For orders with hitResponsibilityGray, initEntranceWithAB runs after the bindings
            // above. It redoes the blame and platform-join visibility from responsibilityStatus
            // and responsibilityPopups and adds its own click handling.
            if (data.hitResponsibilityGray) {
                initEntranceWithAB(data)
            }

            if (data.showAppealEntry) {
                // The appeal view is visible only when at least one of the cancel-rule,
                // platform-join or blame entries is shown, using the state left after
                // initEntranceWithAB.
                this@OrderDetailBlame.appealView?.let { it.setVisible(cancelRuleView?.isShown ?: false || applyPlatformJoinView?.isShown ?: false || blameText?.isShown ?: false) }
                appealText?.let { tv ->
                    tv.text = data.appealJumpName
                    tv.show()
                    // The order guid is the only parameter sent with the appeal exposure, and the
                    // same map is handed to openAppealUrl.
                    val params = HashMap<String, String>().apply {
                        this["orderId"] = data.orderGuid
                    }
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_APPEAL_ENTERANCE, params)
                    val appealJumpUrl = data.appealJumpUrl
                    // With an empty or null URL, the appeal text is still shown and tracked but
                    // gets no click handling.
                    if (!appealJumpUrl.isNullOrEmpty()) {
                        tv.click().onEach {
                            openAppealUrl(params, tv, appealJumpUrl)
                        }.launchIn(lifecycleScope)
                    }
                }
            } else {
                // Without showAppealEntry, both appeal views are hidden explicitly, because a
                // render only changes the views it touches.
                this.appealText?.hide()
                this.appealView?.hide()
            }
        } else {
            cancelContent.hide()
        }
    }

    /**
     * A range is shown only for an order with no driver id and both start and end plan times
     * non-empty; HitchDateUtils.formatTimeRangeFromStrings formats it. Once a driver id exists, or
     * either bound is empty, only planStartTime is formatted, as a relative date.
     */
    fun formatTripDate(data: PassengerOrderDetail): String {
        return if (data.driverInfo?.driverId.isNullOrEmpty() && data.endPlanStartTime.isNotEmpty() && data.startPlanStartTime.isNotEmpty()) {
            HitchDateUtils.formatTimeRangeFromStrings(data.startPlanStartTime, data.endPlanStartTime)
        } else HitchDateUtils.formatRelativeDateString(data.planStartTime)
    }

    // blameType 1 starts a blame, 2 asks whether to give it up
    private fun blameDriverOnClick(cancelOrderOperateEntity: CancelOrderOperateEntity?) {
        // A null entity and any other blameType, such as the title-only entries, fall through with
        // no action.
        when (cancelOrderOperateEntity?.blameType) {
            1 -> doBlame()
            2 -> showGiveUpDialog()
        }
    }

    /**
     * Claims responsibility for the order; HitchBlameDialog's resultCallback calls it. Loading is
     * shown on start and dismissed both on each emission and on completion, so it also closes when
     * the flow ends with no value or with an error.
     */
    fun blameDriver() {
        blameViewModel.claimResponsibility()
            .onStart {
                ui.showLoading()
            }
            .onEach {
                ui.dismissLoading()
                if (it.isSuccess) {
                    // On success a fixed SiNan event is posted before the refresh. A failed result
                    // does nothing here beyond dismissing the loading.
                    HitchSiNanManager.postSiNanData("hitch_pax_journey_cancel_70")
                    orderViewModel.refreshOrderDetail()
                    // The advance-pay dialog needs both titles to be non-empty. A success with
                    // either title missing only refreshes the order.
                    if (it.data?.mainTitle.isStringNotNullOrEmpty() && it.data?.subTitle.isStringNotNullOrEmpty()) {
                        val dialog: HitchBaseDialog = HitchBlameAdvancePayDialog(it.data!!)
                        dialog.show(ui.supportFragmentManager)
                    }
                }
            }
            .onCompletion {
                ui.dismissLoading()
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Alternate entry logic for hitResponsibilityGray orders. responsibilityStatus maps to an
     * operate entity: 11 gives blameType 1, 12 gives blameType 2, 14 and 13 give title-only
     * entries, and anything else gives null. A responsibilityPopups value of 100 to 102 then takes
     * precedence and shows the platform-join entry instead.
     */
    fun initEntranceWithAB(data: PassengerOrderDetail) {
        val operateInfo = when (data.responsibilityStatus) {
            11 -> CancelOrderOperateEntity(
                5, blameType = 1,
                titleLocalRes = R.string.hitch_do_blame
            )
            12 -> CancelOrderOperateEntity(
                5, blameType = 2,
                titleLocalRes = R.string.hitch_give_up_blame
            )
            14 -> CancelOrderOperateEntity(
                5,
                titleLocalRes = R.string.hitch_succ_blame_html
            )
            13 -> CancelOrderOperateEntity(
                5,
                titleLocalRes = R.string.hitch_has_give_up_blame_html
            )
            else -> null
        }

        // For example, popups 101 with status 11 shows the platform-join entry and hides the blame
        // text. A tap then goes through applyPlatformJoinFromDetail to showApplyPlatformJoinNew.
        when (data.responsibilityPopups) {
            100, 101, 102 -> {
                dividerPlatformJoin.show()
                applyPlatformJoinView.show()
                cancelRuleDivider.hide()
                blameText.hide()
                if (layoutCancelInfo.visibility == View.VISIBLE) {
                    DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_APPLY_INTERVENE.putAllBusinessInfo(
                        ubtViewModel.buildUbtParams()
                    )?.let { HiUBT.getInstance().track(it) }
                }
                applyPlatformJoinView.click().onEach {
                    applyPlatformJoinFromDetail(data)
                }.launchIn(lifecycleScope)
            }
            else -> if (operateInfo != null) {
                // cancelRuleDivider is not touched in this branch; the recomputation at the end
                // shows it only if the cancel-rule link is also shown.
                dividerPlatformJoin.hide()
                applyPlatformJoinView.hide()
                blameText.show()
                blameText.click().onEach {
                    blameDriverOnClick(operateInfo)
                }.launchIn(lifecycleScope)
                blameText.text = Html.fromHtml(ui.getString(operateInfo.titleLocalRes))
                if (layoutCancelInfo.visibility == View.VISIBLE && operateInfo.blameType == 1) {
                    DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CREATE_BLAME.putAllBusinessInfo(
                        ubtViewModel.buildUbtParams()
                    )?.let { HiUBT.getInstance().track(it) }
                }
            } else {
                // With no popup and no operate entity, every blame-related entry is hidden.
                dividerPlatformJoin.hide()
                applyPlatformJoinView.hide()
                cancelRuleDivider.hide()
                blameText.hide()
            }
        }

        // Both dividers are recomputed from isShown after the branches, so each appears only
        // between two visible entries. For example, a visible blame text with the cancel rule
        // hidden leaves cancelRuleDivider hidden.
        dividerPlatformJoin?.let {
            it.setVisible(cancelRuleView?.isShown ?: false && applyPlatformJoinView?.isShown ?: false)
        }
        cancelRuleDivider?.let {
            it.setVisible(cancelRuleView?.isShown ?: false && blameText?.isShown ?: false)
        }
    }

    private fun blameDriverAfterPopup() {

    }

    /**
     * Routes the platform-join tap by popup type. 100 opens the reconfirm accountability dialog,
     * 101 the apply dialog and 102 the processing content; any other value does nothing.
     */
    private fun applyPlatformJoinFromDetail(data: PassengerOrderDetail) {
        when (data.responsibilityPopups) {
            100 -> showApplyPlatformJoinReconfirm()
            101 -> showApplyPlatformJoinNew()
            102 -> showPlatformJoinContent()
        }
    }

    /**
     * Opens the appeal URL through HitchWebStarter with this context.
     */
    private fun openAppealUrl(params: HashMap<String, String>, tv: TextView, url: String) {
        HitchWebStarter.startUrl(context, url)
    }

    /**
     * Writes the fallback only when the server subtitle is empty and leaves tv untouched
     * otherwise; a null tv makes the call a no-op.
     */
    fun setSubTitleWithFallback(
        tv: TextView?,
        data: PassengerOrderDetail,
        backupSubTitle: CharSequence
    ) {
        if (data.detailTitle?.subTitle.isNullOrEmpty()) {
            tv?.text = backupSubTitle
        }
    }

    /**
     * Builds three optional text fragments (fee, cancel time and timeout), then writes the
     * subtitle fallback and the message for each cancel type. Finally it shows layoutCancelInfo
     * only if the message ended up non-empty. Any code that reads layoutCancelInfo's visibility
     * must run after this.
     */
    fun bindCancelMessage(data: PassengerOrderDetail, cancelTypeInfo: OrderCancelType) {
        // A missing price info or blame amount counts as 0. An amount of 0 or less yields an empty
        // fee text instead of a formatted sum with the currency unit.
        val blameFee = (data.priceInfo?.blameAmount ?: 0)
        val blameFeeText = if (blameFee > 0) "${formatMoney(blameFee)}${context.getString(R.string.hitch_RMB_unit)}" else ""
        // A cancelTime of 0 or less yields an empty time text, which is still formatted into the
        // subtitle string.
        val cancelTimeText = if (data.cancelTime > 0) HitchDateUtils.formatMillisWithPattern(data.cancelTime) else ""
        // Below 60, the timeout goes unchanged into the minutes string. From 60 up it is divided
        // by 60.0 for the hours string; for example, 90 gives 1.5 before
        // HitchDisplayUtils.formatTruncated.
        val blameOvertimeText =
            if (data.cancelTimeout < 60) context.getString(
                R.string.hitch_you_blame_overtime_min,
                data.cancelTimeout.toString()
            ) else context.getString(
                R.string.hitch_you_blame_overtime_hour,
                HitchDisplayUtils.formatTruncated(data.cancelTimeout / 60.0)
            )
        // The branches differ mainly in their resources. 2 to 12 use
        // hitch_you_cancel_the_order_new, except that 9 and 10 share branches with 20 and 21. 13
        // to 23 use hitch_driver_cancel_order_new, 1 uses the service string, and 24 uses one of
        // two system strings.
        when (cancelTypeInfo) {
            OrderCancelType.CANCEL_TYPE_8 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                context.getString(R.string.hitch_you_can_call_him_to_pay_blame, blameFeeText).let {
                    cancelMsgText.text = resolveBlameTips(it, data)
                }
            }
            OrderCancelType.CANCEL_TYPE_19 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                context.getString(R.string.hitch_you_can_call_him_to_pay_blame, blameFeeText).let {
                    var msg: CharSequence? = resolveBlameTips(it, data)
                    // Each non-empty [..] segment is wrapped in a colored font tag. The matcher
                    // scans the text from before the loop. Each match replaces all of its
                    // occurrences in the text built so far, and the result is parsed as HTML once. For
                    // example, "call [him]" becomes "call <font color='#0B82F1'>[him]</font>".
                    Pattern.compile("\\[(.+?)\\]")?.matcher(msg)?.let { matcher ->
                        var html: String? = null
                        while (matcher.find()) {
                            html = (html ?: msg?.toString())?.replace(
                                matcher.group(),
                                "<font color='#0B82F1'>${matcher.group()}</font>"
                            )
                        }
                        html?.let { h -> msg = Html.fromHtml(h) }
                    }
                    cancelMsgText.text = msg ?: ""
                }
            }
            // Types 9 and 20 share a message and differ only in the subtitle. The enum constants
            // are compared by identity.
            OrderCancelType.CANCEL_TYPE_9, OrderCancelType.CANCEL_TYPE_20 -> {
                val cancelTime =
                    if (cancelTypeInfo === OrderCancelType.CANCEL_TYPE_9) context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                    else context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_you_have_called_him_to_pay_blame, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            // Same pattern as 9 and 20: type 10 takes the you-cancelled subtitle and type 21 the
            // driver-cancelled one.
            OrderCancelType.CANCEL_TYPE_10, OrderCancelType.CANCEL_TYPE_21 -> {
                val cancelTime =
                    if (cancelTypeInfo === OrderCancelType.CANCEL_TYPE_10) context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                    else context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_he_has_pay_blame, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            // Types 11 and 22 share a message resource and differ only in the subtitle. Types 12
            // and 23 likewise both use the timeout text built above.
            OrderCancelType.CANCEL_TYPE_11 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = context.getString(R.string.hitch_you_have_canceled_blame, blameFeeText)
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_12 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                cancelMsgText.text = resolveBlameTips(blameOvertimeText, data)
            }
            OrderCancelType.CANCEL_TYPE_22 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = context.getString(R.string.hitch_you_have_canceled_blame, blameFeeText)
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_23 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                cancelMsgText.text = resolveBlameTips(blameOvertimeText, data)
            }
            // Types 1, 2 and 13 pass an empty message text to resolveBlameTips.
            OrderCancelType.CANCEL_TYPE_1 -> {
                val cancelTime = context.getString(R.string.hitch_service_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                cancelMsgText.text = resolveBlameTips("", data)
            }
            OrderCancelType.CANCEL_TYPE_2 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                cancelMsgText.text = resolveBlameTips("", data)
            }
            OrderCancelType.CANCEL_TYPE_3 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_this_cancel_is_your_blame_may_pay, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_4 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_this_cancel_is_your_blame_should_pay, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_5 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_you_have_pay_blame_amount, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_6, OrderCancelType.CANCEL_TYPE_7 -> {
                val cancelTime = context.getString(R.string.hitch_you_cancel_the_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_your_blame_is_canceled_or_overtime, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_13 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                cancelMsgText.text = resolveBlameTips("", data)
            }
            OrderCancelType.CANCEL_TYPE_14 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_this_cancel_is_your_blame_may_pay2, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_15 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_this_cancel_is_your_blame_should_pay2, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_16 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_you_have_pay_blame_amount2, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            OrderCancelType.CANCEL_TYPE_17, OrderCancelType.CANCEL_TYPE_18 -> {
                val cancelTime = context.getString(R.string.hitch_driver_cancel_order_new, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                val tipsText = Html.fromHtml(context.getString(R.string.hitch_your_blame_is_canceled_or_overtime2, blameFeeText))
                cancelMsgText.text = resolveBlameTips(tipsText, data)
            }
            // hasPostPay 1 selects the pay-after variant of the system subtitle, and any other
            // value selects the plain one. The message embeds maximumCancellations as a string.
            OrderCancelType.CANCEL_TYPE_24 -> {
                val cancelTime =
                    if (data.hasPostPay == 1) context.getString(R.string.hitch_system_cancel_the_order_pay_after, cancelTimeText)
                    else context.getString(R.string.hitch_system_cancel_the_order, cancelTimeText)
                setSubTitleWithFallback(subTitleText, data, cancelTime)

                context.getString(
                    R.string.hitch_cancel_times_can_not_call_car,
                    data.maximumCancellations.toString()
                ).let {
                    cancelMsgText.text = resolveBlameTips(it, data)
                }
            }
            else -> {
            }
        }

        // An empty message hides the whole info block. That also suppresses the cancel-rule
        // exposure below and the renderOrderDetail exposures that read this visibility.
        if (cancelMsgText.text.isEmpty()) {
            layoutCancelInfo.hide()
        } else {
            layoutCancelInfo.show()
            cancelMsgText.let { tv ->
                // highlight the bracketed parts of the blame tips
                if (data.blameTips.isStringNotNullOrEmpty() && data.blameTips == tv.text.toString()) {
                    // The highlight is applied only when the shown text equals blameTips exactly.
                    // Any exception from the regex or HTML step leaves the plain text in place.
                    try {
                        var blameTips = data.blameTips
                        // Unlike the pattern in the type 19 branch, .*? also matches empty
                        // brackets. For example, "pay [5] by [noon]" ends up as HTML with both
                        // bracketed parts, brackets included, wrapped in a #0B82F1 font tag.
                        val pattern = Pattern.compile("\\[(.*?)]")
                        val matcher = pattern.matcher(data.blameTips)
                        while (matcher.find()) {
                            blameTips = blameTips.replace(
                                matcher.group(),
                                "<font color='#0B82F1'>${matcher.group()}</font>"
                            )
                        }
                        // Html.fromHtml turns the font tags into colored spans and keeps the
                        // bracket characters visible.
                        tv.text = Html.fromHtml(blameTips)
                    } catch (e: Exception) {
                    }
                }
            }

            // This exposure is tracked on every render that shows the info block.
            DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CANCEL_RULE.putAllBusinessInfo(ubtViewModel.buildUbtParams())
                ?.let { HiUBT.getInstance().track(it) }
        }
    }

    /**
     * Reads the current LiveData value. With showPreBlameEntrance true, it fetches the pre-apply
     * popup content and shows the accountability dialog. Otherwise it requests the platform-join
     * application and shows the apply dialog; a null value also takes this second path.
     */
    fun showApplyPlatformJoin() {
        val order = blameViewModel.passengerOrderDetail.value

        if (order?.showPreBlameEntrance == true) {
            blameViewModel.blameBeforeApplyPopups()
                .onStart {
                    ui.showLoading()
                }
                .onEach { res ->
                    ui.dismissLoading()
                    if (Resource.Status.SUCCESS == res.status) {
                        // Missing fields default to empty strings, an empty RichTextEntity, an
                        // empty list or false. A blank cancel rule link falls back to
                        // HitchH5Helper's passenger cancel rule URL. The dialog reports back to
                        // this instance through OrderDetailBlameVerifyCallback.
                        HitchPlatformInterventionAccountabilityDialog.show(
                            HitchPlatformInterventionAccountabilityUIState(
                                res.data?.title ?: "", res.data?.subTitle ?: RichTextEntity(),
                                res.data?.content ?: "", res.data?.subContent ?: listOf(),
                                res.data?.confirmBtnText ?: "", res.data?.cancelBtnText ?: "",
                                res.data?.agreementLabel ?: "", res.data?.agreementDefault ?: false,
                                res.data?.cancelRuleLink?.takeIf { it.isStringNotNullOrEmpty() }
                                    ?: HitchH5Helper.getPaxCancelRuleUrl(context), res.data?.agreementTips ?: "",
                                blameViewModel.passengerOrderGuid, 1
                            ),
                            fm
                        ).interventionListener = OrderDetailBlameVerifyCallback(this@OrderDetailBlame)
                        // Only this path tracks the exposure of the intervention dialog;
                        // showApplyPlatformJoinReconfirm shows the same dialog without it.
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_APPLY_INTERVENE_DIALOG)
                    }
                }.onCompletion {
                    ui.dismissLoading()
                }
                .launchIn(lifecycleScope)
        } else {
            blameViewModel.applyPlatformJoin().onEach {
                if (it.status == Resource.Status.SUCCESS) {
                    it.data?.let { it1 ->
                        HitchApplyPlatformJoinDialog.newInstance(it1).apply {
                            // In the apply dialog, authCallback withdraws the platform-join
                            // application and cancelCallback opens the give-up confirmation.
                            authCallback = { cancelApplyPlatformJoin() }
                            cancelCallback = { showGiveUpDialog() }
                        }.show(ui.supportFragmentManager)
                    }
                } else {
                    ui.showToast(it.message)
                    orderViewModel.refreshOrderDetail()
                }
            }.launchIn(lifecycleScope)
        }
    }

    /**
     * Same flow as the second path of showApplyPlatformJoin, reached from responsibilityPopups
     * 101.
     */
    fun showApplyPlatformJoinNew() {
        blameViewModel.applyPlatformJoin().onEach {
            if (it.status == Resource.Status.SUCCESS) {
                it.data?.let { it1 ->
                    HitchApplyPlatformJoinDialog.newInstance(it1).apply {
                        authCallback = { cancelApplyPlatformJoin() }
                        cancelCallback = { showGiveUpDialog() }
                    }.show(ui.supportFragmentManager)
                }
            } else {
                ui.showToast(it.message)
                orderViewModel.refreshOrderDetail()
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Shows the same dialog as the pre-blame path of showApplyPlatformJoin and is reached from
     * responsibilityPopups 100. The listener is OrderDetailBlameReconfirmVerifyCallback instead of
     * the verify callback.
     */
    fun showApplyPlatformJoinReconfirm() {
        blameViewModel.blameBeforeApplyPopups()
            .onStart {
                ui.showLoading()
            }
            .onEach { res ->
                ui.dismissLoading()
                if (Resource.Status.SUCCESS == res.status) {
                    HitchPlatformInterventionAccountabilityDialog.show(
                        HitchPlatformInterventionAccountabilityUIState(
                            res.data?.title ?: "", res.data?.subTitle ?: RichTextEntity(),
                            res.data?.content ?: "", res.data?.subContent ?: listOf(),
                            res.data?.confirmBtnText ?: "", res.data?.cancelBtnText ?: "",
                            res.data?.agreementLabel ?: "", res.data?.agreementDefault ?: false,
                            res.data?.cancelRuleLink?.takeIf { it.isStringNotNullOrEmpty() } ?: HitchH5Helper.getPaxCancelRuleUrl(context),
                            res.data?.agreementTips ?: "",
                            blameViewModel.passengerOrderGuid, 1
                        ),
                        fm
                    ).interventionListener = OrderDetailBlameReconfirmVerifyCallback(this@OrderDetailBlame)
                }
            }.onCompletion {
                ui.dismissLoading()
            }.launchIn(lifecycleScope)
    }

    /**
     * Loads the intervention progress content and shows it in HitchVerifyPlatformJoinDialog.
     * Confirming calls showVerifyPlatformJoin, whose success calls this method again, so each
     * successful verify reloads the content and opens a new dialog.
     */
    fun showPlatformJoinContent() {
        blameViewModel.platformJoinContent().onEach {
            if (it.status == Resource.Status.SUCCESS) {
                it.data?.let { it1 ->
                    HitchVerifyPlatformJoinDialog.newInstance(it1).apply {
                        setOnConfirm { showVerifyPlatformJoin() }
                    }.show(context.supportFragmentManager)
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_APPLY_INTERVENE_PROCESSING_DIALOG)
                }
            } else {
                ui.showToast(it.message)
                orderViewModel.refreshOrderDetail()
            }
        }.launchIn(lifecycleScope)
    }

    fun showVerifyPlatformJoin() {
        blameViewModel.verifyPlatformJoin()
            .onEach {
                // A failed verify shows the message as a toast and refreshes, without reopening
                // the content dialog.
                if (it.status == Resource.Status.SUCCESS) {
                    showPlatformJoinContent()
                } else {
                    ui.showToast(it.message)
                    orderViewModel.refreshOrderDetail()
                }
            }.launchIn(lifecycleScope)
    }

    /**
     * Verifies by journey id and role type. The order is refreshed whether the call succeeds or
     * not, with a toast only on failure, and loading is dismissed both on emission and on
     * completion.
     */
    fun showVerifyPlatformJoinByJourney(journeyId: String, roleType: Int) {
        blameViewModel.verifyByJourney(roleType, journeyId)
            .onStart {
                ui.showLoading()
            }
            .onEach {
                ui.dismissLoading()
                if (it.status == Resource.Status.SUCCESS) {
                    orderViewModel.refreshOrderDetail()
                } else {
                    ui.showToast(it.message)
                    orderViewModel.refreshOrderDetail()
                }
            }.onCompletion {
                ui.dismissLoading()
            }.launchIn(lifecycleScope)
    }

    /**
     * Withdraws the platform-join application. Both outcomes refresh: success with a fixed
     * confirmation toast, failure with the server message.
     */
    fun cancelApplyPlatformJoin() {
        blameViewModel.cancelApplyPlatformJoinFlow().onEach {
            if (it.status == Resource.Status.SUCCESS) {
                ui.showToast(context.getString(R.string.hitch_platform_join_dialog_cancel_success))
                orderViewModel.refreshOrderDetail()
            } else {
                ui.showToast(it.message)
                orderViewModel.refreshOrderDetail()
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * Confirmation for giving up the blame. The first button only dismisses the dialog through the
     * clicked view, and the second calls cancelBlameDriver.
     */
    fun showGiveUpDialog() {
        val cancel = IDialogContentProvider.ButtonParams().apply {
            text = context.getString(R.string.hitch_passenger_confirm_dialog_left)
            type = 1
            setOnClickListener {
                dismissDialog(it)
            }
        }
        val confirm = IDialogContentProvider.ButtonParams().apply {
            text = context.getString(R.string.hitch_confirm_giveup)
            type = 0
            setOnClickListener {
                cancelBlameDriverOnClick(it)
            }
        }

        HMUIDialogHelper.Builder02(ui)
            .run {
                setTitle(context.getString(R.string.hitch_is_give_up_blame))
                addButton(cancel)
                addButton(confirm)
            }
            .build()
            .show()
    }

    private fun cancelBlameDriverOnClick(view: View) {
        cancelBlameDriver()
    }

    private fun dismissDialog(view: View) {
        HMUIDialogHelper.dismiss(view)
    }

    /**
     * The flow emits a Boolean. True shows a toast and refreshes, and false only clears the
     * loading. Loading is dismissed on emission and again on completion, which covers an empty or
     * failed flow.
     */
    fun cancelBlameDriver() {
        blameViewModel.cancelBlameDriverFlow()
            .onStart {
                ui.showLoading()
            }
            .onEach {
                ui.dismissLoading()
                if (it) {
                    // The confirmation message is shown as a toast.
                    ui.showToast(context.getString(R.string.hitch_has_give_up_blame))
                    orderViewModel.refreshOrderDetail()
                }
            }
            .onCompletion {
                ui.dismissLoading()
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Opens the help URL that HitchH5Helper builds from this context; the cancel-rule link's click
     * handler calls it.
     */
    fun openHelpPage() {
        context.let { HitchWebStarter.startUrl(it, HitchH5Helper.getHelpUrl(it)) }
    }

    /**
     * Returns data.blameTips for every input. Every branch of bindCancelMessage therefore assigns
     * the order's blameTips, and the highlight check there finds an exact match whenever blameTips
     * is non-empty.
     */
    fun resolveBlameTips(originText: CharSequence, data: PassengerOrderDetail): CharSequence {
        return data.blameTips
    }
}
