/*
 * Shows a second confirmation step before an order is cancelled, in an MVI style. The activity
 * reads its arguments from the launching Intent and sends actions to a view model. It redraws from
 * each state the view model emits and reacts to its single events: opening the rules page, closing
 * with a result, jumping to the cancel-reason screen, showing a dialog or showing a toast. State
 * drives the title, button labels, a list of content rows, an optional compensation footer and an
 * optional coupon banner. Page open, page close and each button tap are reported through HiUBT,
 * with trackUbtEvent converting the Eco event objects into HiUBT events.
 */
package com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco.web.EcoWebStarter
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.eco_middle_business.util.getCompatColor
import com.cytavel.eco_middle_business.widget.EcoRvItemDecoration
import com.cytavel.eco_middle_business.widget.TriangleView
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.adapter.CarpoolPaxOrderCancelSecondConfirmAdapter
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.ui.action.CarpoolPaxOrderCancelSecondConfirmUIAction
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.ui.event.CarpoolPaxOrderCancelSecondConfirmUISingleEvent
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.ui.uistate.CarpoolPaxOrderCancelSecondConfirmUIState
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.vm.CarpoolPaxOrderCancelSecondConfirmVM
import com.cytavel.ecoexpress.business.common.base.EcoBaseActivity
import com.cytavel.ecoexpress.business.common.ext.colorSpan
import com.cytavel.ecoexpress.business.common.ext.formatHtmlKeyword
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxExposeEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxPageEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxPageOutEventValues
import com.cytavel.ecoexpress.business.taxi.cancelReason.AggTaxiOrderCancelReasonActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.magiccube.utils.getString
import com.cytavel.mvi.ktx.renderState
import com.cytavel.mvi.ktx.singleEventObserve
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.support.kotlin.extensions.attachExtraParamForLinkClickEvent
import com.cytavel.support.kotlin.extensions.gone
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.view.HMUITopBar
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.vehicle.ui.richtextview.span.AlignVerticalImageSpan
import com.cytavel.vehicleplatform.utils.dpToPx
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog

class CarpoolPaxOrderCancelSecondConfirmActivity : EcoBaseActivity() {

    /**
     * Created on first use through the mvi viewModel helper; every action, state render and single
     * event in this activity goes through this one instance.
     */
    private val vm by lazy {
        viewModel<CarpoolPaxOrderCancelSecondConfirmVM>()
    }

    /**
     * Layout id handed to EcoBaseActivity for this screen; the lazy view lookups below search it.
     */
    override fun getContentView(): Int {
        return R.layout.agg_taxi_activity_order_cancel_second_confirm
    }

    private val cancelSecondConfirmAdapter by lazy { CarpoolPaxOrderCancelSecondConfirmAdapter() }

    /**
     * Each lookup runs once on first access and its result is cached, so none of these views may
     * be read before the content view is set.
     */
    private val rvContent by lazy { findViewById<RecyclerView>(R.id.rvContent) }
    private val topBar by lazy { findViewById<HMUITopBar>(R.id.topBar) }
    private val tvArrow by lazy { findViewById<TriangleView>(R.id.tvArrow) }
    private val tvRegulation by lazy { findViewById<TextView>(R.id.tvRegulation) }
    private val flDiscountRedPackage by lazy { findViewById<FrameLayout>(R.id.flDiscountRedPackage) }
    val ivIcon: ImageView by lazy { findViewById<ImageView>(R.id.ivIcon) }
    private val ivDiscountIcon by lazy { findViewById<ImageView>(R.id.ivDiscountIcon) }
    private val tvConfirm by lazy { findViewById<TextView>(R.id.tvConfirm) }
    private val tvWait by lazy { findViewById<TextView>(R.id.tvWait) }
    private val tvMainTitle by lazy { findViewById<TextView>(R.id.tvMainTitle) }
    private val tvDiscountInfo by lazy { findViewById<TextView>(R.id.tvDiscountInfo) }
    /**
     * Stays null when the "args" extra is missing or of another type. In that case no InitAction
     * is sent, the confirm button does nothing, and tracking values built from string templates
     * become the text "null".
     */
    var args: AggTaxiOrderCancelSecondConfirmArgs? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null for a wrong or absent extra instead of throwing.
        args = intent.getSerializableExtra("args") as? AggTaxiOrderCancelSecondConfirmArgs
        initData()
        initView()
        initListener()
        // Redraws the screen from each state the view model publishes; see renderUiState.
        renderState(vm) {
            renderUiState(this, it)
        }
        // Dispatches each single event from the view model to a web page, a result and finish,
        // another screen, a dialog or a toast.
        singleEventObserve(vm) {
            when (it) {
                is CarpoolPaxOrderCancelSecondConfirmUISingleEvent.StartRegulationWebPageEvent -> {
                    EcoWebStarter.launch(this, it.url)
                }
                is CarpoolPaxOrderCancelSecondConfirmUISingleEvent.CloseCurPageEvent -> {
                    // Only a refresh request sets RESULT_OK with needRefresh=true; otherwise the
                    // page finishes without a result, so the caller sees the default
                    // RESULT_CANCELED.
                    if (it.isNeedRefresh) {
                        val intent = Intent().apply {
                            putExtra("needRefresh", true)
                        }
                        setResult(RESULT_OK, intent)
                    }
                    finish()
                }
                is CarpoolPaxOrderCancelSecondConfirmUISingleEvent.JumpToCancelReasonPageEvent -> {
                    // Missing values fall back to defaults: userType 1, empty guid and status
                    // strings, and taxiBusinessType 1 when the string is null or not an integer.
                    // For example, "abc".toIntOrNull() gives null, so 1 is sent.
                    AggTaxiOrderCancelReasonActivity.start(
                        this, AggTaxiOrderCancelReasonActivity.AggTaxiOrderCancelReasonArgs().apply {
                            userType = args?.userType ?: 1
                            orderGuid = args?.guid ?: ""
                            orderStatus = args?.orderStatus?.toString() ?: ""
                            taxiBusinessType = args?.taxiBusinessType?.toIntOrNull() ?: 1
                        })
                }
                is CarpoolPaxOrderCancelSecondConfirmUISingleEvent.ShowStayLongTimeDialog -> {
                    VehicleAlertDialog.instance1()
                        .apply {
                            val title = this@CarpoolPaxOrderCancelSecondConfirmActivity.getString(R.string.agg_taxi_cancel_order_confirm_stay_time_title)
                            setMainTitle(title)
                            val buttonName = this@CarpoolPaxOrderCancelSecondConfirmActivity.getString(R.string.agg_taxi_cancel_order_confirm_stay_time_button)
                            setPositiveButtonText(buttonName)
                            // Confirming only dismisses the dialog and re-runs initData, which
                            // sends InitAction again and resets the page time, so the screen
                            // reloads instead of closing.
                            setPositiveButtonListener {
                                dismiss()
                                this@CarpoolPaxOrderCancelSecondConfirmActivity.initData()
                            }
                        }
                        .show(supportFragmentManager)
                }
                is CarpoolPaxOrderCancelSecondConfirmUISingleEvent.ShowFailToast -> {
                    HMUIToast.toast(this, it.msg)
                }
            }
        }
        //埋点
        EcoPaxPageEventValues.ECO_PAGE_PAX_ORDER_CANCEL_CONFIRM.let {
            // businessInfo is reassigned on the event object just before reporting. A null args or
            // null field appears as the text "null" here, whereas the carpool click events below
            // turn null fields into empty strings with ?: "".
            it.businessInfo = hashMapOf(
                "estimated_price" to "${args?.estimatedPrice}",
                "coupon_price" to "${args?.couponPrice}",
                "orderstatus" to "${args?.orderStatus}",
                "biz_type" to "${args?.taxiBusinessType}",
                "order_status" to "${args?.orderStatus}",
                "carpool_sku_code" to "${args?.skuCode}")
            trackUbtEvent(it, it.businessInfo)
        }
    }

    private fun initData() {
        // Without args no InitAction is sent, but the page time is still recorded.
        args?.let { vm.submitAction(CarpoolPaxOrderCancelSecondConfirmUIAction.InitAction(it)) }
        vm.setPageTime(System.currentTimeMillis())
    }

    private fun initListener() {
        tvRegulation.setOnClickListener {
            // Reads the current state directly; if no regulation URL is present yet, the tap only
            // records tracking.
            vm.uiState.value?.regulationUrl?.let { url ->
                vm.submitAction(CarpoolPaxOrderCancelSecondConfirmUIAction.JumpToRegulation(url))
            }
            EcoPaxClickEventValues.AGG_TAXI_CLICK_ORDER_CANCEL_CONFIRM_CANCEL_RULE.let {
                it.businessInfo = hashMapOf(
                    "orderstatus" to "${args?.orderStatus}"
                )
                trackUbtEvent(it, it.businessInfo)
            }
            // Each button also reports CARPOOL_PAX_CLICK_ORDER_CANCEL_CONFIRM, with
            // cancel_old_page_action_type telling the taps apart: 1 for back and wait, 2 for
            // confirm, 3 for the rules link.
            args?.let { args ->
                EcoPaxClickEventValues.CARPOOL_PAX_CLICK_ORDER_CANCEL_CONFIRM.let {
                    it.businessInfo = hashMapOf(
                        "order_status" to "${args.orderStatus ?: ""}",
                        "carpool_sku_code" to "${args.skuCode ?: ""}",
                        "cancel_old_page_action_type" to "3"
                    )
                    trackUbtEvent(it, it.businessInfo)
                }
            }
        }
        topBar.setOnLeftClickListener {
            // finish() only schedules the close, so the tracking after it still runs; no result is
            // set on this path.
            finish()
            args?.let { args ->
                EcoPaxClickEventValues.CARPOOL_PAX_CLICK_ORDER_CANCEL_CONFIRM.let {
                    it.businessInfo = hashMapOf(
                        "order_status" to "${args.orderStatus ?: ""}",
                        "carpool_sku_code" to "${args.skuCode ?: ""}",
                        "cancel_old_page_action_type" to "1"
                    )
                    trackUbtEvent(it, it.businessInfo)
                }
            }
        }
        tvConfirm.setOnClickListener {
            // The cancel request needs args; with null args the tap neither cancels nor tracks
            // anything.
            args?.let { args ->
                vm.submitAction(CarpoolPaxOrderCancelSecondConfirmUIAction.CancelOrderUIAction(args))
                EcoPaxClickEventValues.AGG_TAXI_CLICK_ORDER_CANCEL_CONFIRM_CANCEL.let {
                    it.businessInfo = hashMapOf(
                        "orderstatus" to "${args.orderStatus}",
                        "adsource" to "",
                        "estimated_price" to "${args.estimatedPrice}",
                        "coupon_price" to "${args.couponPrice}"
                    )
                    trackUbtEvent(it, it.businessInfo)
                }
                EcoPaxClickEventValues.CARPOOL_PAX_CLICK_ORDER_CANCEL_CONFIRM.let {
                    it.businessInfo = hashMapOf(
                        "order_status" to "${args.orderStatus ?: ""}",
                        "carpool_sku_code" to "${args.skuCode ?: ""}",
                        "cancel_old_page_action_type" to "2"
                    )
                    trackUbtEvent(it, it.businessInfo)
                }
            }
        }
        tvWait.setOnClickListener {
            // Unlike confirm, the wait action and its first tracking event are sent even when args
            // is null; only the carpool click event needs args.
            vm.submitAction(CarpoolPaxOrderCancelSecondConfirmUIAction.WaitUIAction)
            EcoPaxClickEventValues.AGG_TAXI_CLICK_ORDER_CANCEL_CONFIRM_WAIT.let {
                it.businessInfo = hashMapOf(
                    "orderstatus" to "${args?.orderStatus}",
                    "adsource" to "",
                    "estimated_price" to "${args?.estimatedPrice}",
                    "coupon_price" to "${args?.couponPrice}"
                )
                trackUbtEvent(it, it.businessInfo)
            }
            args?.let { args ->
                EcoPaxClickEventValues.CARPOOL_PAX_CLICK_ORDER_CANCEL_CONFIRM.let {
                    it.businessInfo = hashMapOf(
                        "order_status" to "${args.orderStatus ?: ""}",
                        "carpool_sku_code" to "${args.skuCode ?: ""}",
                        "cancel_old_page_action_type" to "1"
                    )
                    trackUbtEvent(it, it.businessInfo)
                }
            }
        }
    }

    private fun initView() {
        // Dark status-bar text; the matching ImmersionBar destroy call is in onDestroy.
        ImmersionBar.with(this).statusBarDarkFont(true).init()

        rvContent.adapter = cancelSecondConfirmAdapter
        rvContent.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        // Spacing of 8dp converted to pixels for the list items.
        rvContent.addItemDecoration(EcoRvItemDecoration(0, 8.dpToPx()))
    }

    /**
     * Applies one state snapshot. Most fields are applied only when non-null, so a null field
     * leaves the view as it was. The exceptions are cancelCompensate and couponInfo, where null
     * removes the footer or hides the coupon views.
     */
    private fun renderUiState(activity: CarpoolPaxOrderCancelSecondConfirmActivity, state: CarpoolPaxOrderCancelSecondConfirmUIState) {
        state.apply {
            imgUrl?.let { url ->
                Glide.with(activity)
                    .load(url)
                    .into(activity.ivIcon)
            }
            yesButtonLabel?.let { text ->
                activity.tvConfirm.text = text
            }
            noButtonLabel?.let { text ->
                activity.tvWait.text = text
            }
            title?.let { text ->
                val mainTitle = Html.fromHtml(text.formatHtmlKeyword(customKeyColor = "#FF2919"))
                activity.tvMainTitle.text = mainTitle
            }
            content?.let { content ->
                activity.cancelSecondConfirmAdapter.setNewData(content)
            }
            // cancelCompensate is a pair: first is an image loaded as a Bitmap, second is the
            // footer text. The footer is built only when the bitmap arrives, so it appears
            // asynchronously. A null value removes any footer left from an earlier state.
            cancelCompensate?.let { compensate ->
                Glide
                    .with(activity)
                    .load(compensate.first)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            val drawable = BitmapDrawable(activity.resources, resource)

                            //保持默认宽高
                            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                            // The footer reads: the bitmap as an AlignVerticalImageSpan, a space,
                            // then the second text passed to colorSpan with #FF4733 and the '<'
                            // and '>' characters and parsed as HTML.
                            activity.cancelSecondConfirmAdapter.setFooterView(TextView(activity).apply {
                                setPadding(0, 10.dpToPx(), 0.dpToPx(), 20.dpToPx())
                                setTextColor(activity.getCompatColor(R.color.hmui_config_color_879099))
                                textSize = 14f
                                text = Spanny().appendSpanned("", AlignVerticalImageSpan(drawable, 32)).append(" ")
                                    .append(Html.fromHtml(compensate.second.colorSpan("#FF4733", '<', '>')))
                            })
                            // The expose event is reported only after the footer is set, and only
                            // when the event constant is non-null.
                            EcoPaxExposeEventValues.AGG_TAXI_EXPOSE_CANCEL_COMPENSATE?.let {
                                trackUbtEvent(it, it.businessInfo)
                            }
                        }
                    })
            } ?: activity.cancelSecondConfirmAdapter.removeAllFooterView()

            //取消协议
            regulationLabel?.let {
                activity.tvRegulation.text = it
            }
            // Runs on every render regardless of regulationLabel, passing regulationUrl through
            // getString() to the link-click tracking helper.
            activity.tvRegulation?.attachExtraParamForLinkClickEvent(regulationUrl.getString())

            //抵用券
            couponInfo?.let { couponInfo ->
                activity.flDiscountRedPackage.show()
                activity.tvArrow.show()
                activity.tvDiscountInfo.show()
                // couponInfo.color must be a string Color.parseColor accepts, such as "#RRGGBB";
                // otherwise parseColor throws IllegalArgumentException. The same color fills the
                // rounded pill and the arrow.
                activity.tvDiscountInfo.background = GradientDrawable().apply {
                    setColor(Color.parseColor(couponInfo.color))
                    cornerRadius = 45f
                }
                activity.tvArrow.setColor(Color.parseColor(couponInfo.color))
                // The coupon title goes through formatHtmlKeyword with #FE7619 as its key color
                // before HTML parsing.
                activity.tvDiscountInfo.text = Html.fromHtml(couponInfo.title?.formatHtmlKeyword(customKeyColor = "#FE7619"))
                couponInfo.icon?.let { icon ->
                    Glide
                        .with(activity)
                        .load(icon)
                        .into(activity.ivDiscountIcon)
                    // This return exits renderUiState; it is the last step of the coupon block, so
                    // no later rendering is skipped.
                    return
                }
            } ?: activity.flDiscountRedPackage.gone()
                .also { activity.tvArrow.gone() }
                .also { activity.tvDiscountInfo.gone() }
        }
    }

    // 按事件类型转换为 HiUBT 事件并上报
    private fun trackUbtEvent(event: Any, businessInfo: HashMap<String, String>?) {
        // EcoOthersEvent is checked first with is and becomes a BasePointUbtEvent built from
        // pointId and categoryId; every other event goes through the class comparisons below.
        if (event is EcoOthersEvent) {
            val pointEvent = BasePointUbtEvent(event.pointId, event.categoryId)
            pointEvent.putAllBusinessInfo(businessInfo)
            HiUBT.getInstance().track(pointEvent)
        } else {
            val eventClass = event.javaClass
            // Branches are tried in order against the event's runtime class, and the first that
            // matches picks the HiUBT type. An event that matches none yields null and nothing is
            // reported.
            val ubtEvent: BaseUbtEvent? = when {
                eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                    val pageEvent = event as EcoPageEvent
                    PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                }
                eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                    val pageOutEvent = event as EcoPageOutEvent
                    PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                }
                eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                    val clickEvent = event as EcoClickEvent
                    ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                }
                eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                    val exposeEvent = event as EcoExposeEvent
                    // Expose events also carry the module, content and exposure-count fields.
                    ExposeEvent(exposeEvent.categoryId, exposeEvent.pageId, exposeEvent.moduleId,
                        exposeEvent.contentId, exposeEvent.exposureTimes)
                }
                eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                    val customEvent = event as EcoCustomEvent
                    CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                }
                else -> null
            }
            if (ubtEvent != null) {
                // The same businessInfo map set by the caller is attached to whichever HiUBT event
                // was built.
                ubtEvent.putAllBusinessInfo(businessInfo)
                HiUBT.getInstance().track(ubtEvent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ImmersionBar set up in initView.
        ImmersionBar.with(this).destroy()
        // The page-out report sends the same fields as the page-view report in onCreate, so both
        // carry the same order data.
        EcoPaxPageOutEventValues.ECO_PAGE_PAX_ORDER_CANCEL_CONFIRM.let {
            it.businessInfo = hashMapOf(
                "estimated_price" to "${args?.estimatedPrice}",
                "coupon_price" to "${args?.couponPrice}",
                "orderstatus" to "${args?.orderStatus}",
                "biz_type" to "${args?.taxiBusinessType}",
                "order_status" to "${args?.orderStatus}",
                "carpool_sku_code" to "${args?.skuCode}")
            trackUbtEvent(it, it.businessInfo)
        }
    }

    companion object {
        /**
         * Launches for a result, so the caller's onActivityResult receives requestCode with
         * RESULT_OK and needRefresh=true when a refresh is asked for. The args go under the "args"
         * key that onCreate reads back with getSerializableExtra.
         */
        fun start(context: AppCompatActivity, args: AggTaxiOrderCancelSecondConfirmArgs, requestCode: Int) {
            val intent = Intent(context, CarpoolPaxOrderCancelSecondConfirmActivity::class.java)
            intent.putExtra("args", args)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
