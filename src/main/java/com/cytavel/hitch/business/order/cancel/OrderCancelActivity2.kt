/*
 * Screen where a passenger confirms cancelling a hitch order, chooses or types a reason, and may
 * ask the other party for a no-fault cancellation. `init` reads the `CancelOrderInfo` extra first,
 * then starts the presenter, reason loading and the input and keyboard listeners. The presenter
 * answers through the `OrderCancelPresenter.View` overrides here, which fill the views and keep
 * the latest `CancelTipsEntity` for later clicks. EventBus pushes can arrive at any time: they
 * refresh the data, close open dialogs and may mark the order closed, which blocks the sponsor
 * button. Each user action also logs tracking events built from the same order fields.
 */
package com.cytavel.hitch.business.order.cancel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.dp2px
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeCommunicateDialog
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeWaitDialog
import com.cytavel.hitch.business.order.cancel.dialog.HitchCancelNotSelectLabelDialog
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenter
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenterImpl
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.cancel.view.HitchOrderCancelContentView
import com.cytavel.hitch.business.order.cancel.view.HitchOrderCancelLabelView
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.widget.CheckableTextView
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hiubt.HiUBT
import com.cytavel.imbundle.ImManager
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * Acts as the presenter's view, so the presenter drives most content changes by calling the
 * overrides below.
 */
class OrderCancelActivity2 : BaseBackActivity(), OrderCancelPresenter.View {


    /**
     * Null until `init` reads it from the intent. Most reads fall back to an empty string or 0
     * when it is still null.
     */
    private var orderInfo: CancelOrderInfo? = null
    /**
     * Set only by `showCancelTips`. While it is null, the sponsor button does nothing beyond
     * logging, and the wait button takes the default branch.
     */
    private var tipsEntity: CancelTipsEntity? = null

    /**
     * Built on first access, and `orderInfo` is captured at that moment. `init` must therefore
     * assign `orderInfo` before it first touches `presenter`, or the presenter gets an empty
     * `CancelOrderInfo()`. The activity is passed for both of the last two arguments.
     */
    private val presenter: OrderCancelPresenterImpl by lazy {
        OrderCancelPresenterImpl(
            orderInfo ?: CancelOrderInfo(), this, this
        )
    }

    private val labelsView: HitchOrderCancelLabelView by lazy { findViewById(R.id.labelsView) }
    /**
     * Each dialog is created once and reused, so its callbacks are reassigned each time before it
     * is shown.
     */
    private val sponsorDialog by lazy { BlameFeeCommunicateDialog(this) }
    private val sponsorStateDialog by lazy { BlameFeeWaitDialog(this) }

    //订单是否已停止操作
    private var orderClosed = false

    companion object {
        /**
         * Stores the order under "key.order.info", the same key `init` reads back.
         */
        fun start(context: Context, orderInfo: CancelOrderInfo) {
            context.startActivity<OrderCancelActivity2>("key.order.info" to orderInfo)
        }
    }

    override fun getContentView(): Int {
        return R.layout.activity_hitch_order_cancel
    }

    /**
     * Each popup entry keeps its own text and colour at a fixed 16dp size, and the entries are
     * joined into one rich text. An empty list hides the subtitle.
     */
    override fun showRiskPopup(riskPopupText: List<RiskPopupText>) {
        if (riskPopupText.isNotEmpty()) {
            findViewById<TextView>(R.id.subTitleTv).visibility = View.VISIBLE
            val content = riskPopupText.map {
                RichText.Content(
                    it.text,
                    it.color,
                    16.dp2px
                )
            }
            findViewById<TextView>(R.id.subTitleTv).text = RichText.create(content)
        } else {
            findViewById<TextView>(R.id.subTitleTv).visibility = View.GONE
        }
    }

    /**
     * The title and message are parsed as HTML, and an empty string hides its view. The button
     * text is set even when it is empty.
     */
    override fun showCancelDialog(mainTitle: String, msg: String, btnMsg: String) {
        findViewById<TextView>(R.id.tvMainTitle).apply {
            if (mainTitle.isNotEmpty()) {
                show()
                text = Html.fromHtml(mainTitle)
            } else {
                hide()
            }
        }
        findViewById<TextView>(R.id.tvDefaultContent).apply {
            if (msg.isNotEmpty()) {
                show()
                text = Html.fromHtml(msg)
            } else {
                hide()
            }
        }
        findViewById<TextView>(R.id.tvWait).text = btnMsg
    }

    /**
     * Only closes the apply dialog. It does not open the wait dialog.
     */
    override fun showCancelPending() {
        sponsorDialog.dismiss()
    }

    override fun showCancelResult(
        status: Int,
        title: String,
        currentStatus: String,
        content: String,
    ) {
        // The callback is replaced on every call, so it always matches the status of the latest
        // call. Only status 1 confirms the cancel when the dialog's button is used; any other
        // status leaves the callback with nothing to do.
        sponsorStateDialog.bindWaitStatus(status, title, currentStatus, content)
        sponsorStateDialog.operateCallback = {
            if (status == 1) {
                presenter.confirmCancelAction()
            }
        }
        sponsorStateDialog.show()
    }

    @SuppressLint("Range")
    override fun showCancelTips(tipsEntity: CancelTipsEntity) {
        // Kept so the sponsor and wait clicks can read the flags and popup texts later.
        this.tipsEntity = tipsEntity
        findViewById<TextView>(R.id.tvMainTitle).text = tipsEntity.title
        findViewById<LinearLayout>(R.id.llContent).apply {
            show()
            // Clearing first means a repeated call replaces the content rows instead of appending
            // a second set.
            removeAllViews()
            val items = tipsEntity.context
            items.forEach {
                val view = HitchOrderCancelContentView(this@OrderCancelActivity2, it)
                addView(view)
            }
        }
        if (tipsEntity.cancelNegotiable) {
            findViewById<View>(R.id.llSponsorCancel).visibility = View.VISIBLE
            // An empty label falls back to the string resource.
            findViewById<TextView>(R.id.tvSponsorCancel).text = if (tipsEntity.cancelNegotiableLabel.isNotEmpty()) {
                tipsEntity.cancelNegotiableLabel
            } else {
                getString(R.string.hitch_blame_dialog_sponsor_text_info)
            }
            // Type 1 picks the passenger exposure event and any other type picks the driver event.
            // Both send the type as "usertype", with "0" when `orderInfo` is null.
            if (orderInfo?.type == 1) {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR, Pair(
                        "usertype", (orderInfo?.type ?: 0).toString()
                    )
                )
            } else {
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR_DRIV, Pair(
                        "usertype", (orderInfo?.type ?: 0).toString()
                    )
                )
            }
            CancelUbt.Expose.EXPOSE_PAX_CANCELSECPAGE_APPLYFREE_CANCEL
                .putAllBusinessInfo(buildUbtParams())?.run {
                    HiUBT.getInstance().track(this)
                }
        } else {
            findViewById<View>(R.id.llSponsorCancel).visibility = View.GONE
        }
        // Only values 1 and 2 log an exposure, which matches the two special branches in
        // `onWaitClick`. Any other value logs nothing.
        if (tipsEntity.rePublishTextType == 1) {
            CancelUbt.Expose.EXPOSE_PAX_SECOND_CANCEL_SEARCH_DRIVER
                .putAllBusinessInfo(buildUbtParams())?.run {
                    HiUBT.getInstance().track(this)
                }
        } else if (tipsEntity.rePublishTextType == 2) {
            CancelUbt.Expose.EXPOSE_PAX_SECOND_CANCEL_RECALL
                .putAllBusinessInfo(buildUbtParams())?.run {
                    HiUBT.getInstance().track(this)
                }
        }
        findViewById<TextView>(R.id.tvWait).text = tipsEntity.noCancelButton
        findViewById<TextView>(R.id.tvCancel).text = tipsEntity.cancelButton
        // Posting waits until the new content rows are laid out, so `fullScroll` works against the
        // final height.
        findViewById<NestedScrollView>(R.id.hsv).post { scrollToBottom() }
    }

    /**
     * Only dismisses the wait dialog if it is showing.
     */
    fun dismissWaitDialog() {
        if (sponsorStateDialog.isShowing) {
            sponsorStateDialog.dismiss()
        }
    }

    /**
     * Loading is hidden once the repository call returns, whatever the outcome. Only a successful
     * result with data replaces the labels, and each label takes its list position as `index`. For
     * example, the third reason gets index 2. A failure leaves the existing labels as they are.
     */
    fun getCancelReasonList(mergeCancel: Boolean) {
        showLoading()
        coroutine.launch {
            val request = CancelReasonListRequest()
            // A missing order sends an empty guid and a cancel type of 0.
            request.paxOrderGuid = orderInfo?.passengerJourneyGuid ?: ""
            request.cancleType = orderInfo?.type ?: 0
            request.mergeCancel = mergeCancel
            HitchPassengerRepo.getCancelReasonList(request)
                .apply {
                    hideLoading()
                    if (isSuccess()) {
                        data?.apply {
                            labelsView.setLabels(
                                list.mapIndexed { index, item ->
                                    HitchOrderCancelLabelView.Label(
                                        index = index,
                                        reasonId = item.reasonId,
                                        text = item.content
                                    )
                                }
                            )
                        }
                    }
                }
        }
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun init() {
        super.init()
        // Must stay before `setPresenter(presenter)`, the first access to the lazy presenter.
        orderInfo = intent?.extras?.get("key.order.info") as? CancelOrderInfo
        register(this)
        setPresenter(presenter)
        presenter.getPreCancelData()
        presenter.loadPassengerOrderDetail()
        getCancelReasonList(true)
        initEditReason()
        OrderCancelStackManager.pushActivity(this)

        // The click flow is collected in `lifecycleScope`, so collection ends with the activity's
        // lifecycle.
        findViewById<TextView>(R.id.tvBack).click()
            .onEach {
                onBackPressed()
            }
            .launchIn(lifecycleScope)

        findViewById<TextView>(R.id.tvWait).setOnClickListener {
            onWaitClick(it)
        }
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onCancelClick(it)
        }
        findViewById<View>(R.id.llCancelTips).setOnClickListener {
            onCancelTipsClick(it)
        }
        findViewById<View>(R.id.llSponsorCancel).clickWithTrigger {
            CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_APPLYFREE_CANCEL
                .putAllBusinessInfo(buildUbtParams())?.run {
                    HiUBT.getInstance().track(this)
                }
            // `orderClosed` is set by the driver and passenger cancel pushes. After that, the
            // button only shows a toast saying the order is already cancelled.
            if (orderClosed) {
                showMessage("订单已取消")
                return@clickWithTrigger
            }
            // Status 1 reopens the wait dialog. Any other status shows the apply dialog with the
            // popup texts from the latest tips.
            tipsEntity?.apply {
                if (cancelNegotiableStatus == 1) {
                    //弹出等档框
                    val statusString = if (cancelNegotiableStatus == 1)
                        getString(R.string.hitch_blame_dialog_sponsor_status_wait)
                    else
                        getString(R.string.hitch_blame_dialog_sponsor_status)
                    // Passes status 1, so the wait dialog's callback will confirm the cancel.
                    showCancelResult(
                        cancelNegotiableStatus,
                        statusString,
                        cancelNegotiableStatusTitle,
                        cancelNegotiableStatusContent
                    )
                } else {
                    val map = hashMapOf<String, String>()
                    map["usertype"] = (orderInfo?.type ?: 0).toString()
                    if (orderInfo?.type == 1) {
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL, map)
                    } else {
                        HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_DRIV, map)
                    }
                    sponsorDialog.setTexts(
                        popupTitle,
                        popupSubTitle,
                        popupBtnTextConfirm,
                        popupBtnTextMobile
                    )
                    // Accepting the request tells the presenter, then reloads the pre-cancel data
                    // so the sponsor state and texts refresh.
                    sponsorDialog.applyCallback = {
                        presenter.onRiskPopupConfirm()
                        presenter.getPreCancelData()
                        orderInfo?.apply {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_CONFIRM, ubtParams)
                        }
                    }
                    // The other dialog action goes straight to confirming the cancel.
                    sponsorDialog.solveCallback = {
                        presenter.confirmCancelAction()
                        orderInfo?.apply {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_PHONE, ubtParams)
                        }
                    }
                    sponsorDialog.show()
                    HitchUbt.trackExpose(
                        if (orderInfo?.type == 1) HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR else HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR_DRIV, Pair(
                            "usertype", (orderInfo?.type ?: 0).toString()
                        )
                    )
                }
            }
        }
    }

    /**
     * The reason id and message may be null. They are passed through unchanged, and two click
     * events are logged afterwards.
     */
    fun submitCancel(reasonId: Int?, reasonMsg: String?) {
        presenter.onCancelReasonChosen(
            reasonId,
            reasonMsg
        )
        orderInfo?.apply {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CONFIRM_CANCEL, ubtParams)
        }
        CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_CONFIRM_CANCEL
            .putAllBusinessInfo(buildUbtParams())?.run {
                HiUBT.getInstance().track(this)
            }
    }

    /**
     * The listener is removed only if `initEditReason` created it. This happens before
     * `super.onDestroy()`, while the views are still reachable.
     */
    override fun onDestroy() {
        layoutListener?.let {
            findViewById<EditText>(R.id.inputReasonEt)
                .viewTreeObserver
                .removeOnGlobalLayoutListener(it)
        }
        super.onDestroy()
        unregister(this)
    }

    /**
     * Pushes can arrive after the screen is destroyed, so the guard skips them then. Otherwise the
     * data is reloaded and all open dialogs are closed before the new blame dialog is shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderSponsorBlameTcpEvent) {
        if (isDestroyed) {
            return
        }
        presenter.getPreCancelData()
        dismissWaitDialog()
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchSponsorBlameDialogManager.handlePushBlame(this, event.sponsorInfo, 2)
    }

    /**
     * Runs each time the screen becomes visible, so every page-view event pairs with the page-out
     * events logged in `onStop`.
     */
    override fun onStart() {
        super.onStart()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL)
        DetailPassengerUbt.PageViewIn.PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE.putAllBusinessInfo(buildUbtParams())
            ?.run {
                HiUBT.getInstance().track(this)
            }
    }

    override fun onStop() {
        super.onStop()
        orderInfo?.let {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL_OUT, it.ubtParams)
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL_OUT, it.ubtParams)
        }
        DetailPassengerUbt.PageViewOut.PAGE_OUT_PAX_CANCEL_SECOND_CONFIRM_PAGE.putAllBusinessInfo(
            buildUbtParams()
        )?.run {
            HiUBT.getInstance().track(this)
        }
    }

    /**
     * Last observed keyboard state. It lets the layout listener act only when the state changes.
     */
    private var keyboardShown = false
    /**
     * Kept in a field so `onDestroy` can unregister the same instance.
     */
    private var layoutListener : ViewTreeObserver.OnGlobalLayoutListener? = null
    private fun initEditReason() {
        val inputLengthTv: CheckableTextView = findViewById(R.id.inputLengthTv)
        val editText: EditText = findViewById(R.id.inputReasonEt)
        inputLengthTv.text = getString(R.string.hitch_cancel_length, 0)
        editText.addTextChangedListener(object : HitchTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Counts trimmed text. The counter is checked exactly at length 100, and any other
                // length unchecks it.
                val length = s.toString().trim().length
                inputLengthTv.text = getString(R.string.hitch_cancel_length, length)
                inputLengthTv.setChecked(length == 100)
                inputLengthTv.setCheckChangeListener {
                    if (it) {
                        inputLengthTv.text = getString(R.string.hitch_input_count)
                    }
                }
            }
        })
        // The keyboard counts as shown when it covers more than a third of the window
        layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            window.decorView.getWindowVisibleDisplayFrame(r)
            // Example: with a root height of 2400 and a visible bottom of 1400, the difference is
            // 1000. That exceeds 800, so the keyboard counts as shown.
            val heightDiff = window.decorView.rootView.height - r.bottom
            val isShown = heightDiff > window.decorView.rootView.height / 3
            // Layout passes fire often. Reacting only on a change scrolls and focuses once each
            // time the keyboard opens.
            if (keyboardShown != isShown) {
                keyboardShown = isShown
                if (isShown) {
                    findViewById<NestedScrollView>(R.id.hsv).fullScroll(View.FOCUS_DOWN)
                    editText.requestFocus()
                }
            }
        }
        editText.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Marks the order closed, so the sponsor button stops opening dialogs. Open dialogs are closed
     * before the driver cancel dialogs are shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        if (isDestroyed) {
            return
        }
        orderClosed = true
        dismissWaitDialog()
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchCancelDialogManager.showDriverCancelDialogs(this, event.orderDetail, 2)
    }

    /**
     * Same handling as the driver push, but it shows the passenger cancel dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        if (isDestroyed) {
            return
        }
        orderClosed = true
        dismissWaitDialog()
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchCancelDialogManager.showPassengerCancelDialog(this, event.orderDetail, 2)
    }

    /**
     * Builds a new map on every call. Missing order fields become empty strings, and the status
     * becomes "0".
     */
    private fun buildUbtParams(): HashMap<String, String> {
        val passengerJourneyGuid = orderInfo?.passengerJourneyGuid ?: ""
        val driverJourneyGuid = orderInfo?.driverJourneyGuid ?: ""
        val status = orderInfo?.status?.toString() ?: "0"
        val sourceFromForUbt = orderInfo?.sourceFromForUbt ?: ""
        val driverId = orderInfo?.driverId ?: ""
        return hashMapOf(
            "pass_journey_guid" to passengerJourneyGuid,
            "driv_journey_guid" to driverJourneyGuid,
            "pass_journey_status" to status,
            "source_page" to sourceFromForUbt,
            "driver_id" to driverId,
            "user_new_id" to ImManager.getUserNewId()
        )
    }


    /**
     * When the tips offer re-publishing (type 1 or 2), the order is cancelled through the
     * passenger order detail with the currently selected reason. That happens only if the detail
     * is present; only the logged event differs between the two types. Otherwise the presenter
     * reloads the cancel reasons.
     */
    private fun onWaitClick(view: View) {
        orderInfo?.also {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_NOT_CANCEL,
                it.ubtParams
            )
        }
        when (tipsEntity?.rePublishTextType) {
            1 -> {
                orderInfo?.passengerOrderDetail?.let { detail ->
                    presenter.cancelOrderWithDetail(
                        detail,
                        labelsView.getReasonId(),
                        labelsView.getReasonMsg()
                    )
                }
                CancelUbt.Click.CLICK_PAX_SECOND_CANCEL_SEARCH_DRIVER
                    .putAllBusinessInfo(buildUbtParams())?.run {
                        HiUBT.getInstance().track(this)
                    }
            }
            2 -> {
                orderInfo?.passengerOrderDetail?.let { detail ->
                    presenter.cancelOrderWithDetail(
                        detail,
                        labelsView.getReasonId(),
                        labelsView.getReasonMsg()
                    )
                }
                CancelUbt.Click.CLICK_PAX_SECOND_CANCEL_RECALL
                    .putAllBusinessInfo(buildUbtParams())?.run {
                        HiUBT.getInstance().track(this)
                    }
            }
            else -> {
                presenter.getCancelReasonList()
                CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_NOT_CANCEL
                    .putAllBusinessInfo(buildUbtParams())?.run {
                        HiUBT.getInstance().track(this)
                    }
            }
        }
    }

    /**
     * A reason id of 0 with an empty message is rejected with a toast. A null reason id means no
     * label was chosen.
     */
    private fun onCancelClick(view: View) {
        if (labelsView.getReasonId() == 0 &&
            labelsView.getReasonMsg().isNullOrEmpty()
        ) {
            toast(getString(R.string.hitch_cancle_input_err))
            return
        }
        if (labelsView.getReasonId() == null) {
            // The warning dialog appears at most once per passenger journey guid. The flag is
            // saved right after showing it, so the next tap submits directly. The dialog warns
            // that a direct cancel is treated as the user's fault; one callback reloads reasons
            // through the presenter, and the other submits with the unchosen reason.
            if (!HitchSp.hitchData.getCancelLabelDialog(orderInfo?.passengerJourneyGuid ?: "")) {
                HitchCancelNotSelectLabelDialog(
                    "直接取消系统将默认您有责", "暂不取消",
                    "确认取消", {
                        presenter.getCancelReasonList()
                    }, {
                        submitCancel(
                            labelsView.getReasonId(),
                            labelsView.getReasonMsg()
                        )
                    }
                ).show(supportFragmentManager)
                HitchSp.hitchData.setCancelLabelDialog(orderInfo?.passengerJourneyGuid ?: "", true)
                return
            }
        }
        submitCancel(
            labelsView.getReasonId(),
            labelsView.getReasonMsg()
        )
    }

    /**
     * Opens the rule page through the presenter and logs the click when the order is known.
     */
    private fun onCancelTipsClick(view: View) {
        presenter.openCancelRulePage()
        orderInfo?.apply {
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE, ubtParams)
        }
    }

    /**
     * Used after new tip content is posted, so the bottom buttons come into view.
     */
    private fun scrollToBottom() {
        findViewById<NestedScrollView>(R.id.hsv).fullScroll(View.FOCUS_DOWN)
    }
}
