/*
 * Shows a confirmation dialog that asks the rider whether to keep waiting or cancel a taxi order,
 * filled from a CancelOrderConfirmDialogInfo given at construction. When the view is created, the
 * dialog looks up its widgets, wires the clicks, binds the data, reports a page-view event and
 * tells the order-process view model that it is showing. Destroying the view reports the matching
 * page-out event. Wait and cancel clicks are tracked and passed to the view model. The cancel
 * button also calls the listener set through setCancelConfirmListener, choosing between two
 * callbacks by a 15-second window measured from the last bind. All tracking goes through
 * reportUbtEvent, which converts eco events into HiUBT events.
 */
package com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.ecoexpress.business.common.ext.colorText
import com.cytavel.ecoexpress.business.common.ext.loadImage
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxPageEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxPageOutEventValues
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicleplatform.view.dialog.VehicleBaseDialog
import com.cytavel.vehicleplatform.view.widget.FakeBoldSpan

/**
 * 订单取消二次确认弹窗
 */
class AggTaxiOrderCancelSecondConfirmDialog(
    data: CancelOrderConfirmDialogInfo,
    private val orderProcessVm: AggTaxiOrderProcessVm
) : VehicleBaseDialog() {

    companion object {
    }

    /**
     * Constructor data that every tracking method reads; it is a val, so it is never replaced,
     * unlike currentInfo.
     */
    private val cancelInfo: CancelOrderConfirmDialogInfo = data

    /**
     * Set by setCancelConfirmListener; while it is null, the cancel button still tracks its click
     * but fires no cancel callback.
     */
    private var cancelConfirmListener: CancelConfirmClickListener? = null

    private var titleView: TextView? = null

    private var cancelTitleView: TextView? = null

    private var topBackgroundView: ImageView? = null

    private var contentLayout: LinearLayout? = null

    private var waitView: TextView? = null

    private var cancelOrderView: TextView? = null

    private var closeView: ImageView? = null

    private var cancelRulerView: TextView? = null

    /**
     * Last data passed to bindData, which may be null; only the cancel-rule link reads it.
     */
    private var currentInfo: CancelOrderConfirmDialogInfo? = null

    /**
     * Wall-clock time of the last bindData call; it is null before the first bind, which makes
     * isWithinCancelWindow return false.
     */
    private var showTimeMillis: Long? = null

    override fun getContentViewId(): Int {
        return R.layout.agg_taxi_dialog_order_cancel_second_confirm
    }

    /**
     * Widgets must be found before initView, because initClick attaches listeners through safe
     * calls and would silently skip any view that is still null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.tvTitle)
        cancelTitleView = view.findViewById(R.id.tvCancelTitle)
        topBackgroundView = view.findViewById(R.id.ivTopBackground)
        contentLayout = view.findViewById(R.id.llContent)
        waitView = view.findViewById(R.id.tvWait)
        cancelOrderView = view.findViewById(R.id.tvCancelOrder)
        closeView = view.findViewById(R.id.ivClose)
        cancelRulerView = view.findViewById(R.id.tvCancelRuler)
        initView()
        initData()
        reportPageView()
        refreshOrderProcess()
    }

    /**
     * Bottom placement and the width factor from the base dialog are applied again on every
     * resume, not just once.
     */
    override fun onResume() {
        super.onResume()
        setDialogBottom()
        setDialogWidth(1f)
    }

    /**
     * Reports the page-out event when the view is torn down, which pairs it with the page view
     * sent from onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        reportPageOutEvent()
    }

    fun initView() {
        setCanceledOnTouchOutside(false)
        initClick()
    }

    fun initData() {
        currentInfo = cancelInfo
        bindData(cancelInfo)
    }

    /**
     * Takes estimated_price from pageEstimatedPrice, while the page-out and click events read
     * estimatedPrice; every value is sent as a string through toString.
     */
    fun reportPageView() {
        val pageEvent = EcoPaxPageEventValues.ECO_PAGE_PAX_ORDER_CANCEL_CONFIRM
        pageEvent.businessInfo = hashMapOf(
            "estimated_price" to cancelInfo.pageEstimatedPrice
                .toString(),
            "coupon_price" to cancelInfo.couponPrice.toString(),
            "orderstatus" to cancelInfo.orderStatus.toString(),
            "biz_type" to cancelInfo.bizType.toString()
        )
        reportUbtEvent(pageEvent, pageEvent.businessInfo)
    }

    fun reportPageOutEvent() {
        val pageOutEvent = EcoPaxPageOutEventValues.ECO_PAGE_PAX_ORDER_CANCEL_CONFIRM
        pageOutEvent.businessInfo = hashMapOf(
            "estimated_price" to cancelInfo.estimatedPrice
                .toString(),
            "coupon_price" to cancelInfo.couponPrice.toString(),
            "orderstatus" to cancelInfo.orderStatus.toString(),
            "biz_type" to cancelInfo.bizType.toString()
        )
        reportUbtEvent(pageOutEvent, pageOutEvent.businessInfo)
    }

    /**
     * Runs after the dialog has been dismissed, which works because it reads only the
     * constructor-held cancelInfo and the view model; adsource is always sent empty.
     */
    fun trackWaitClick() {
        val clickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_ORDER_CANCEL_CONFIRM_WAIT
        clickEvent.businessInfo = hashMapOf(
            "orderstatus" to cancelInfo.orderStatus.toString(),
            "adsource" to "",
            "estimated_price" to cancelInfo.estimatedPrice.toString(),
            "coupon_price" to cancelInfo.couponPrice.toString()
        )
        reportUbtEvent(clickEvent, clickEvent.businessInfo)
        orderProcessVm.onCancelConfirmWaitClick()
    }

    /**
     * Tracks the click and then notifies the view model; unlike the wait path, nothing here
     * dismisses the dialog.
     */
    fun trackCancelClick() {
        val clickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_ORDER_CANCEL_CONFIRM_CANCEL
        clickEvent.businessInfo = hashMapOf(
            "orderstatus" to cancelInfo.orderStatus.toString(),
            "adsource" to "",
            "estimated_price" to cancelInfo.estimatedPrice.toString(),
            "coupon_price" to cancelInfo.couponPrice.toString()
        )
        reportUbtEvent(clickEvent, clickEvent.businessInfo)
        orderProcessVm.onCancelConfirmCancelClick()
    }

    /**
     * Sends only the order status and, unlike the other click trackers, does not notify the view
     * model.
     */
    fun trackCancelRuleClick() {
        val clickEvent = EcoPaxClickEventValues.AGG_TAXI_CLICK_ORDER_CANCEL_CONFIRM_CANCEL_RULE
        clickEvent.businessInfo = hashMapOf(
            "orderstatus" to cancelInfo.orderStatus
                .toString()
        )
        reportUbtEvent(clickEvent, clickEvent.businessInfo)
    }

    // Maps an eco event onto the matching HiUBT event and sends it
    private fun reportUbtEvent(event: Any, businessInfo: HashMap<String, String>?) {
        // Point-style events are checked first and sent as a BasePointUbtEvent built from their
        // point and category IDs.
        if (event is EcoOthersEvent) {
            val pointEvent = BasePointUbtEvent(event.pointId, event.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            // The remaining branches test the event's runtime class with isAssignableFrom against
            // each eco event type in turn. The first match builds the HiUBT event from the same
            // category, page and extra fields, plus the business info.
            val eventClass = event.javaClass
            val ubtEvent: BaseUbtEvent? = when {
                eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                    val pageEvent = event as EcoPageEvent
                    PageViewEvent(pageEvent.categoryId, pageEvent.pageId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                    val pageOutEvent = event as EcoPageOutEvent
                    PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                    val clickEvent = event as EcoClickEvent
                    ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                    val exposeEvent = event as EcoExposeEvent
                    ExposeEvent(
                        exposeEvent.categoryId,
                        exposeEvent.pageId,
                        exposeEvent.moduleId,
                        exposeEvent.contentId,
                        exposeEvent.exposureTimes
                    ).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                    val customEvent = event as EcoCustomEvent
                    CustomUbtEvent(customEvent.eventId, customEvent.categoryId).apply {
                        putAllBusinessInfo(businessInfo)
                    }
                }
                else -> null
            }
            // An event that matches no branch yields null and is dropped without being tracked.
            if (ubtEvent != null) {
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    fun initClick() {
        waitView?.setOnClickListener {
            onWaitClick(it)
        }
        cancelOrderView?.setOnClickListener {
            onCancelOrderClick(it)
        }
        closeView?.setOnClickListener {
            onCloseClick(it)
        }
        cancelRulerView?.setOnClickListener {
            onCancelRuleClick(it)
        }
    }

    /**
     * Dismisses first, then tracks the click and notifies the view model.
     */
    private fun onWaitClick(view: View) {
        dismiss()
        trackWaitClick()
    }

    private fun onCancelOrderClick(view: View) {
        // Calls cancelOrder when the click comes less than 15 whole seconds after the last bind,
        // or when the data asks for a direct cancel; otherwise it calls confirmCancel. For
        // example, a click 14,900 ms after binding gives 14900 / 1000 = 14, which is inside the
        // window, while a click at 15,000 ms gives 15, which is outside it.
        if (isWithinCancelWindow() || cancelInfo.directCancel == true) {
            cancelConfirmListener?.cancelOrder()
        } else {
            cancelConfirmListener?.confirmCancel()
        }
        trackCancelClick()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onCancelRuleClick(view: View) {
        // Opens the rule page only when both a rule URL and a context exist, but the click is
        // tracked either way.
        currentInfo?.cancelRuleUrl?.let { ruler ->
            context?.let {
                EcoWebStarter.start(it, ruler)
            }
        }
        trackCancelRuleClick()
    }

    fun bindData(data: CancelOrderConfirmDialogInfo?) {
        // The timer restarts on every bind, so the cancel window counts from the latest data, not
        // from when the dialog first appeared.
        showTimeMillis = System.currentTimeMillis()
        titleView?.text = data?.title
            ?: context?.getString(R.string.agg_taxi_cancel_order_confirm_dialog_title)
        // A missing subtitle falls back to a string resource, and to an empty string when there is
        // no context. The text is then colored, parsed as HTML and wrapped with a fake-bold span.
        cancelTitleView?.text = Spanny(
            Html.fromHtml(
                (data?.subTitle
                    ?: context?.getString(R.string.agg_taxi_cancel_order_confirm_dialog_sub_title)
                    ?: "").colorText("#FE5D00")
            ), FakeBoldSpan()
        )
        // A missing background URL falls back to a fixed remote image.
        topBackgroundView?.loadImage(
            data?.topBackgroundUrl
                ?: "https://resource.example/agg_order_process_cancel_confirm_top_bg.png"
        )
        // Only direct-cancel data changes the content layout, and it changes it by hiding it.
        if (data?.directCancel == true) {
            contentLayout?.setVisible(false)
        }
        currentInfo = data
    }

    fun isWithinCancelWindow(): Boolean {
        val showTimeMillis = this.showTimeMillis ?: return false
        // Elapsed milliseconds go through integer division by 1000 before the comparison, so the
        // window covers elapsed times below 15000 ms.
        return (System.currentTimeMillis() - showTimeMillis) / 1000 < 15
    }

    /**
     * Called last in onViewCreated, after the data is bound and the page view is reported.
     */
    fun refreshOrderProcess() {
        orderProcessVm.onCancelConfirmDialogShow()
    }

    fun setCancelConfirmListener(listener: CancelConfirmClickListener) {
        this.cancelConfirmListener = listener
    }
}
