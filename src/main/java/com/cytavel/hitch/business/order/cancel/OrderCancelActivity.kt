/*
 * Shows a confirmation screen for cancelling a hitch order and works as the view half of an
 * OrderCancelPresenter. init reads a CancelOrderInfo from the intent, asks the presenter for
 * pre-cancel data, and wires the buttons to presenter calls. The presenter answers through
 * showCancelTips, showCancelDialog, showRiskPopup, showCancelResult and showCancelPending, which
 * fill the layout or drive two reusable dialogs. orderInfo, tipsEntity and isOrderCancelled are
 * shared between the click handlers and the event-bus handlers, which react to pushed cancel and
 * blame events. Lifecycle callbacks record page-in and page-out analytics and trace timing.
 */
package com.cytavel.hitch.business.order.cancel

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.efs.sdk.launch.LaunchManager
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.ads.ext.dp2px
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.cancel.model.entity.CancelTipsEntity
import com.cytavel.hitch.business.model.cancel.model.entity.RiskPopupText
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeCommunicateDialog
import com.cytavel.hitch.business.order.cancel.dialog.BlameFeeWaitDialog
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenter
import com.cytavel.hitch.business.order.cancel.presenter.OrderCancelPresenterImpl
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.business.order.cancel.view.HitchOrderCancelContentView
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.event.OrderDriverTcpEvent
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.hitch.event.OrderSponsorBlameTcpEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.richtext.RichText
import com.umeng.pagesdk.PageManger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.ArrayList
import java.util.HashMap

class OrderCancelActivity : BaseBackActivity(), OrderCancelPresenter.View {
    /**
     * Null when the extra is missing or holds another type; analytics then fall back to blank
     * values and the presenter gets an empty CancelOrderInfo.
     */
    private var orderInfo: CancelOrderInfo? = null
    /**
     * Stays null until the presenter calls showCancelTips; before that, a tap on the
     * negotiated-cancel row only logs analytics.
     */
    private var tipsEntity: CancelTipsEntity? = null
    /**
     * Set to true only by the driver and passenger push handlers and never reset, so after such a
     * push the negotiated-cancel row only shows a message.
     */
    private var isOrderCancelled = false

    /**
     * The order info is captured when the presenter is first accessed, not when the activity is
     * built; init assigns orderInfo before setPresenter touches it, so any earlier access would
     * bind the presenter to an empty CancelOrderInfo.
     */
    private val presenter by lazy {
        OrderCancelPresenterImpl(orderInfo ?: CancelOrderInfo(), this, this)
    }

    /**
     * One dialog instance serves every tap; its texts and callbacks are overwritten each time, so
     * only the latest assignment runs.
     */
    private val sponsorDialog by lazy {
        BlameFeeCommunicateDialog(this)
    }

    /**
     * Reused in the same way; showCancelResult rebinds its content and callback on each call.
     */
    private val sponsorStateDialog by lazy {
        BlameFeeWaitDialog(this)
    }

    companion object {
        const val ORDER_INFO_KEY = "key.order.info"
        /**
         * Puts the order under ORDER_INFO_KEY, and init reads it back with a safe cast.
         */
        fun start(context: Context, orderInfo: CancelOrderInfo) {
            context.startActivity<OrderCancelActivity>(
                    ORDER_INFO_KEY to orderInfo
            )
        }
    }


    override fun getContentView(): Int {
        return R.layout.hitch_activity_order_cancel
    }


    override fun init() {
        super.init()
        // The safe cast gives null rather than throwing when the extra is absent or of another
        // type.
        orderInfo = intent?.extras?.get(ORDER_INFO_KEY) as? CancelOrderInfo
        // Subscribes the onEvent handlers below; unregister in onDestroy undoes it, and the pair
        // must stay matched.
        register()
        setPresenter(presenter)
        // Results come back asynchronously through the View callbacks, which fill the page and set
        // tipsEntity.
        presenter.getPreCancelData()
        findViewById<TextView>(R.id.continueWaitTv).setOnClickListener {
            presenter.getCancelReasonList()
            orderInfo?.let {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_NOT_CANCEL, it.ubtParams)
            }
            // putAllBusinessInfo returns a nullable event, so tracking happens only when it yields
            // one.
            CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_NOT_CANCEL.putAllBusinessInfo(buildBusinessInfo())?.let {
                HiUBT.getInstance().track(it)
            }
        }
        findViewById<TextView>(R.id.confirmCancelTv).setOnClickListener {
            // Logging happens after the presenter call in every handler, so the logs do not delay
            // the navigation it starts.
            presenter.openCancelRulePage()
            orderInfo?.let {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CONFIRM_CANCEL, it.ubtParams)
            }
            CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_CONFIRM_CANCEL.putAllBusinessInfo(buildBusinessInfo())?.let {
                HiUBT.getInstance().track(it)
            }
        }
        findViewById<LinearLayout>(R.id.ruleRlly).setOnClickListener {
            presenter.loadCancelTips()
            orderInfo?.let {
                HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_DRIV_PAX_JOURNEY_CANCEL_CANCEL_RULE, it.ubtParams)
            }
        }
        findViewById<LinearLayout>(R.id.llSponsorCancel).clickWithTrigger {
            CancelUbt.Click.CLICK_PAX_CANCELSECPAGE_APPLYFREE_CANCEL.putAllBusinessInfo(buildBusinessInfo())?.let {
                HiUBT.getInstance().track(it)
            }
            // This guard runs after the click is logged, so taps after a pushed cancellation are
            // still tracked.
            if (isOrderCancelled) {
                showMessage("订单已取消")
                return@clickWithTrigger
            }
            // With status 1 the wait-state dialog opens, and its operate callback confirms the
            // cancel. Any other status, for example 0, opens the communicate dialog instead. With
            // no tips yet, nothing happens.
            tipsEntity?.let { tips ->
                if (tips.cancelNegotiableStatus == 1) {
                    showCancelResult(
                            tips.cancelNegotiableStatus,
                            getString(if (tips.cancelNegotiableStatus == 1) R.string.hitch_blame_dialog_sponsor_status_wait else R.string.hitch_blame_dialog_sponsor_status),
                            tips.cancelNegotiableStatusTitle,
                            tips.cancelNegotiableStatusContent
                    )
                } else {
                    // usertype carries orderInfo.type as text, for example "1", or "0" when the
                    // order is missing.
                    HitchUbt.trackClickHash(
                            if (orderInfo?.type == 1) HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL else HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_DRIV,
                            hashMapOf("usertype" to (orderInfo?.type ?: 0).toString())
                    )
                    sponsorDialog.setTexts(tips.popupTitle, tips.popupSubTitle, tips.popupBtnTextConfirm, tips.popupBtnTextMobile)
                    // Applying sends the risk confirmation and then reloads pre-cancel data, so
                    // showCancelTips redraws with the new negotiation state.
                    sponsorDialog.applyCallback = {
                        presenter.onRiskPopupConfirm()
                        presenter.getPreCancelData()
                        orderInfo?.let {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_CONFIRM, it.ubtParams)
                        }
                    }
                    // This path skips negotiation and asks the presenter to carry out the cancel.
                    sponsorDialog.solveCallback = {
                        presenter.confirmCancelAction()
                        orderInfo?.let {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_JOURNEY_SPONSOR_CANCEL_PHONE, it.ubtParams)
                        }
                    }
                    sponsorDialog.show()
                    // The exposure event picks the passenger variant only for type 1; the same
                    // choice is made when the row first appears in showCancelTips.
                    HitchUbt.trackExpose(if (orderInfo?.type == 1) HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR else HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR_DRIV, "usertype" to (orderInfo?.type ?: 0).toString())
                }
            }
        }
        // Order type 1 shows the passenger background, 2 the driver background
        orderInfo?.let {
            // A null order, or any type other than 1 or 2, keeps whatever image the layout
            // declares.
            when (it.type) {
                2 -> {
                    findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.hitch_cancel_driver_bg)
                }
                1 -> {
                    findViewById<ImageView>(R.id.ivBg).setImageResource(R.drawable.hitch_cancel_pax_bg)
                }
            }
        }
    }

    /**
     * Built fresh on each call, so it reflects the current orderInfo. A missing order gives empty
     * guids and source page, and status "0"; status 3 becomes "3".
     */
    private fun buildBusinessInfo(): HashMap<String, String> {
        return hashMapOf(
            "pass_journey_guid" to (orderInfo?.passengerJourneyGuid ?: ""),
            "driv_journey_guid" to (orderInfo?.driverJourneyGuid ?: ""),
            "pass_journey_status" to (orderInfo?.status?.toString() ?: "0"),
            "source_page" to (orderInfo?.sourceFromForUbt ?: ""),
        )
    }

    /**
     * The presenter calls this once a negotiation request is pending, closing the communicate
     * dialog opened from the row.
     */
    override fun showCancelPending() {
        sponsorDialog.dismiss()
    }

    /**
     * Called by the presenter and by the row tap. The operate callback confirms the cancel only
     * when status is 1; for other statuses it does nothing here.
     */
    override fun showCancelResult(status: Int, title: String, currentStatus: String, content: String) {
        sponsorStateDialog.bindWaitStatus(status, title, currentStatus, content)
        sponsorStateDialog.operateCallback = {
            if (status == 1) {
                presenter.confirmCancelAction()
            }
        }
        sponsorStateDialog.show()
    }

    /**
     * Storing tips here is what enables the negotiated-cancel row. This can run again after each
     * getPreCancelData refresh.
     */
    override fun showCancelTips(tips: CancelTipsEntity) {
        findViewById<RelativeLayout>(R.id.contentRlly).makeVisible()
        tipsEntity = tips
        findViewById<TextView>(R.id.mainTitleTv).text = tips.title
        findViewById<LinearLayout>(R.id.llContent).makeVisible()
        // Clearing first keeps repeated deliveries from stacking duplicate content rows.
        findViewById<LinearLayout>(R.id.llContent).removeAllViews()
        tips.context.forEach {
            findViewById<LinearLayout>(R.id.llContent).addView(
                    HitchOrderCancelContentView(this, it)
            )
        }
        if (tips.cancelNegotiable) {
            findViewById<LinearLayout>(R.id.llSponsorCancel).visibility = View.VISIBLE
            // An empty label from the server falls back to the bundled default text.
            findViewById<TextView>(R.id.tvSponsorCancelInfo).text = if (tips.cancelNegotiableLabel.isNotEmpty()) tips.cancelNegotiableLabel else getString(R.string.hitch_blame_dialog_sponsor_text_info)
            if (orderInfo?.type == 1) {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR, "usertype" to (orderInfo?.type ?: 0).toString())
            } else {
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_CANCEL_SPONSOR_DRIV, "usertype" to (orderInfo?.type ?: 0).toString())
            }
            CancelUbt.Expose.EXPOSE_PAX_CANCELSECPAGE_APPLYFREE_CANCEL.putAllBusinessInfo(buildBusinessInfo())?.let {
                HiUBT.getInstance().track(it)
            }
        } else {
            findViewById<LinearLayout>(R.id.llSponsorCancel).visibility = View.GONE
        }
        findViewById<TextView>(R.id.continueWaitTv).text = tips.noCancelButton
        findViewById<TextView>(R.id.confirmCancelTv).text = tips.cancelButton
        // Posting waits for the layout pass that measures the new rows; scrolling at once would
        // use the old content height and stop short of the bottom.
        findViewById<androidx.core.widget.NestedScrollView>(R.id.scrollView).post {
            findViewById<androidx.core.widget.NestedScrollView>(R.id.scrollView).fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Both texts are parsed as HTML; an empty string hides its view instead of leaving a blank
     * gap.
     */
    override fun showCancelDialog(mainTitle: String, msg: String, btnMsg: String) {
        findViewById<RelativeLayout>(R.id.contentRlly).makeVisible()
        findViewById<TextView>(R.id.mainTitleTv).apply {
            // The title view is shared with showCancelTips, so a later tips delivery overwrites it
            // with plain text.
            if (mainTitle.isNotEmpty()) {
                makeVisible()
                text = Html.fromHtml(mainTitle)
            } else {
                makeGone()
            }
        }
        findViewById<TextView>(R.id.msgTv).apply {
            if (msg.isNotEmpty()) {
                makeVisible()
                text = Html.fromHtml(msg)
            } else {
                makeGone()
            }
        }
        findViewById<TextView>(R.id.continueWaitTv).text = btnMsg
    }

    /**
     * Each segment keeps its own color and is drawn at 16dp, and the segments are joined in list
     * order. An empty list hides the subtitle entirely.
     */
    override fun showRiskPopup(riskPopupText: List<RiskPopupText>) {
        if (riskPopupText.isNotEmpty()) {
            findViewById<TextView>(R.id.subTitleTv).visibility = View.VISIBLE
            val chars = ArrayList<RichText.Content>().apply {
                riskPopupText.forEach {
                    add(
                        RichText.Content(
                            it.text,
                            it.color,
                            16.dp2px
                        )
                    )
                }
            }
            findViewById<TextView>(R.id.subTitleTv).text = RichText.build(chars)
        } else {
            findViewById<TextView>(R.id.subTitleTv).visibility = View.GONE
        }
    }

    fun onCancelCompleted() {
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    /**
     * The trace begin and end calls bracket super.onCreate, so the measured span covers the base
     * class setup, including init.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this,"onCreate", true);
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this,"onCreate", true);

    }

    override fun onDestroy() {
        super.onDestroy()
        unregister()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this,"onStart", true);
        super.onStart()
        // Both page views, and the one below, fire on every start, so coming back from the
        // background logs the page again.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL)
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL)
        DetailPassengerUbt.PageViewIn
            .PAGE_PAX_CANCEL_SECOND_CONFIRM_PAGE
            .putAllBusinessInfo(buildBusinessInfo())?.let {
                HiUBT.getInstance().track(it)
            }
        PageManger.onTracePageEnd(this,"onStart", true)

    }

    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume", true);
        super.onResume()
        PageManger.onTracePageEnd(this,"onResume", true);
        LaunchManager.onTracePage(this, "page_onResume", false);

    }

    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause", true);
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause", true);
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart()
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop()
        // Page-out events fire on every stop, paired with the page-in events in onStart; the
        // hash-based ones are skipped when there is no order.
        orderInfo?.let {
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_DRIV_PAX_JOURNEY_CANCEL_OUT, it.ubtParams)
            HitchUbt.trackPageOutHash(HitchPageOutUbtLogValues.PAGE_HITCH_PAX_JOURNEY_CANCEL_OUT, it.ubtParams)
        }
        DetailPassengerUbt.PageViewOut.PAGE_OUT_PAX_CANCEL_SECOND_CONFIRM_PAGE
            .putAllBusinessInfo(buildBusinessInfo())?.let {
                HiUBT.getInstance().track(it)
            }
    }

    /**
     * Delivered on the main thread. The isDestroyed check drops events that arrive during
     * teardown. Open dialogs are closed before the driver-cancel dialog is shown so they do not
     * overlap it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderDriverTcpEvent) {
        if (isDestroyed) return
        isOrderCancelled = true
        dismissStateDialog()
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchCancelDialogManager.showDriverCancelDialogs(this, event.orderDetail, 2)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderPassengerTcpEvent) {
        if (isDestroyed) return
        // Marking cancelled first makes later row taps end at the message instead of opening
        // negotiation dialogs.
        isOrderCancelled = true
        dismissStateDialog()
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchCancelDialogManager.showPassengerCancelDialog(this, event.orderDetail, 2)
    }

    /**
     * Unlike the cancel pushes, this leaves isOrderCancelled unchanged. It reloads pre-cancel data
     * so the row reflects the new blame state, then hands the push to the blame dialog manager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OrderSponsorBlameTcpEvent) {
        if (isDestroyed) return
        presenter.getPreCancelData()
        dismissStateDialog()
        HitchSponsorBlameDialogManager.dismissAllDialogs()
        HitchSponsorBlameDialogManager.handlePushBlame(this, event.sponsorInfo, 2)
    }

    /**
     * The isShowing check means handlers can call this whether or not the wait dialog was ever
     * opened.
     */
    private fun dismissStateDialog() {
        if (sponsorStateDialog.isShowing) {
            sponsorStateDialog.dismiss()
        }
    }
}
