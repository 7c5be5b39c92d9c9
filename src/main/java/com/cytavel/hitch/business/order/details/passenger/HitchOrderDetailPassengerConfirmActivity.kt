/*
 * Shows a passenger's confirm-and-prepay screen for one order, filled almost entirely from the
 * view model's order-detail LiveData. onCreate passes the intent extras to vm.init and sets up the
 * init* sections; each section observes vm.passengerOrderDetail or vm.passengerDetailTitle to draw
 * the title, route, price, coupon, peer-passenger and console areas. The detail is reloaded
 * through vm.refreshOrderDetail on create, on every onResume and after every payment attempt. The
 * main button collects goPay, which calls vm.prePayment and uses isPaying so that only one payment
 * runs at a time. Several observers run once and then remove themselves, and an emission on
 * passengerOrderChanged finishes this page and opens another detail page.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import com.efs.sdk.launch.LaunchManager
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.HitchBaseActivity
import com.cytavel.hitch.business.model.details.model.api.CancelCountDownRequest
import com.cytavel.hitch.business.model.details.model.entity.CancelCountDownRsp
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HolidayServiceFeeInfo
import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.details.dialog.HitchConfirmDialog2
import com.cytavel.hitch.business.order.details.passenger.dialog.BargainingSuccessDialog
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchOrderCouponInfoDialogNew
import com.cytavel.hitch.business.order.details.passenger.dialog.HitchPeerPaxDialog
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.view.HitchPassengerOrderCouponView
import com.cytavel.hitch.business.order.details.passenger.view.HitchPassengerOrderCouponView2
import com.cytavel.hitch.business.order.details.passenger.view.HitchPassengerOrderCouponView3
import com.cytavel.hitch.business.order.details.passenger.view.IPassengerCouponView
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModelFactory
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.flutter.model.CloseFlutterOrderMatchEvent
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.noQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hitchplatform.widget.ShadowConstraintLayout
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.react.monitor.perf.NativeMetricsTracker
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ext.getIntExtraOrDefault
import com.cytavel.vehicle.ext.getStringExtraOrDefault
import com.cytavel.vehicle.ext.lifecycleOperation
import com.cytavel.vehicle.permission.VehiclePermissionDelegate
import com.cytavel.vehicle.ui.richtext.RichText
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import java.net.URLEncoder
import kotlin.math.max
import kotlin.math.min

class HitchOrderDetailPassengerConfirmActivity : HitchBaseActivity() {

    companion object {
        /**
         * Log tag used only by the debug lines in the scroll-snap and fill-screen code.
         */
        private const val TAG = "feat_passenger_order_uiue"
    }

    /**
     * Guards the page-view event so it is tracked at most once; it is set true in the one-shot
     * observer registered in onCreate.
     */
    private var hasPageInUbt = false

    /**
     * Registered as a lifecycle observer in onCreate and removed again in onDestroy before super
     * runs.
     */
    private val orderDetailDriverInfoCard by lazy { OrderDetailDriverInfoCard(this) }

    //订单详情VM
    internal val vm by lazy {
        // Created on first access, which is in onCreate; the factory receives the Application, and
        // the same instance is shared by every observer and click handler below.
        ViewModelProvider(this, HitchOrderDetailPassengerViewModelFactory(application))
            .get(HitchOrderDetailPassengerViewModel::class.java)
    }


    //行中埋点
    internal val vmUbt by lazy {
        // Built with vm passed to its factory; buildUbtParams on it supplies the base parameter
        // map for every tracking event sent from this page.
        ViewModelProvider(this, OrderDetailUbtViewModelFactory(vm))
            .get(OrderDetailUbtViewModel::class.java)
    }

    /**
     * 200dp in pixels. It is the lower snap target of the scroll view and the scroll position at
     * which the toolbar background becomes fully opaque.
     */
    val snapTop by lazy { DeviceUtil.dpToPx(applicationContext, 200F) }

    /**
     * combine emits only after both sources have produced a value, so nothing is shown until the
     * first non-null detail arrives. After that, every tick or new detail emits the latest tick,
     * which is the current wall-clock time in ms.
     */
    private val driverWaitTime by lazy {
        kotlinx.coroutines.flow.combine(
            tick(1_000, 0),
            vm.passengerOrderDetail.asFlow().filterNotNull()
        ) { tick, _ -> tick }
    }

    /**
     * Receives lifecycle callbacks through lifecycle.addObserver in onCreate and is removed in
     * onDestroy.
     */
    private val breakPromiseCard by lazy { PaxPromptCard(this) }

    /**
     * Created lazily from this activity and its supportFragmentManager; it is internal, so code
     * outside this class can reach it.
     */
    internal val couponDialogStarter by lazy {
        HitchOrderCouponInfoDialogNew.Starter(
            this@HitchOrderDetailPassengerConfirmActivity,
            supportFragmentManager
        )
    }

    /**
     * Started in onCreate. It marks time-to-interactive on the first detail resource, starts FPS
     * tracking on each onResume and reports on each onPause.
     */
    private val nativeMetricsTracker by lazy { NativeMetricsTracker() }

    /**
     * Set when goPay builds a flow and cleared only in that flow's onCompletion. While it is true,
     * goPay returns an empty flow, so a returned flow has to be collected or later payments stay
     * blocked.
     */
    private var isPaying = false

    /**
     * Returning 0 leaves inflation to the explicit setContentView call in onCreate.
     */
    override fun getContentView() = 0

    /**
     * Time of the latest pay attempt, subtracted from the completion time to report
     * pay_total_time.
     */
    private var startPayClickTime = 0L

    /**
     * Hides all three coupon variants at once. goPay calls it for business error code 228;
     * findViewById?.let skips any id the layout lacks.
     */
    private fun dismissCouponView() {
        findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.let { couponView -> couponView.makeGone() }
        findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.let { couponView -> couponView.makeGone() }
        findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)?.let { couponView -> couponView.makeGone() }
    }

    /**
     * Builds a 14sp span from three parts: the optional lead text in dark grey, the fen amount
     * formatted by formatFen in bold orange, and the unit 元 in orange. With the default empty
     * couponText, only the amount and unit show.
     */
    internal fun getCouponsSpan(discountMoney: Int, couponText: String = ""): SpannableStringBuilder {
        val textSize = DeviceUtil.spToPx(this, 14f)
        return RichText.buildRichText(
            listOf(
                RichText.Content(couponText, "#ff242729", textSize),
                RichText.Content(discountMoney.formatFen(), "#FFFE5D00", textSize, style = Typeface.BOLD),
                RichText.Content("元", "#FFFE5D00", textSize)
            )
        )
    }


    /**
     * Picks the coupon view with the same priority initCoupon uses to show one: a non-empty
     * dslCardUrl selects view 3, otherwise ab == true selects view 2, otherwise view 1. The result
     * is true only if that view is both visible and checked, and it becomes the coupon flag sent
     * to prePayment.
     */
    private fun isCouponChecked(): Boolean {
        //新框架dslCardUrl 不为空为新的框架
        val isNewFrame =
            vm.passengerOrderDetailValue?.couponInfo?.newCouponPackageInfo?.dslCardUrl.isNotNullOrEmpty()
        return if (isNewFrame) {
            findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3).isVisible &&
                    findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3).isChecked
        } else {
            val newCouponFrame = vm.passengerOrderDetailValue?.couponInfo?.ab == true
            if (newCouponFrame) {
                findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2).isVisible &&
                        findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2).isChecked
            } else {
                findViewById<HitchPassengerOrderCouponView>(R.id.couponView).isVisible &&
                        findViewById<HitchPassengerOrderCouponView>(R.id.couponView).isChecked
            }
        }
    }


    /**
     * Returns an empty flow when there is no detail yet or a payment is already running. Otherwise
     * the flow starts prePayment when collected; each emitted item calls showLoading and then
     * hideLoading, while errors pass through the two catch stages.
     */
    internal fun goPay(): Flow<PrePaymentOrderInfo> = vm.passengerOrderDetail.value?.takeUnless { isPaying }?.let { detail ->
        isPaying = true
        // Local flag shared by the operators below; only the second catch sets it, and
        // onCompletion reads it to choose the success report.
        var payFailed = false

        // Captured when the flow is built, and the tvMain click builds it right away, so the
        // measured time starts at the tap.
        startPayClickTime = System.currentTimeMillis() // 点击支付对应的时间 用来计算耗时

        // agreePay and couponPackageProsAndCons come from the detail snapshot taken above, while
        // the coupon flag is read from the views at this moment.
        vm.prePayment(1, detail.agreePay, isCouponChecked(), detail.couponPackageProsAndCons)
            .onEach { showLoading() }
            .catch { e ->
                hideLoading()
                // Errors from prePayment are handled here and rethrown to the catch below, which
                // absorbs them, so the flow then completes normally and onCompletion still runs.
                // Code 228 hides all three coupon views instead of reloading; any other business
                // error shows its message when it is non-empty and reloads the detail.
                when (e) {
                    is HitchOrderDetailPassengerViewModel.BusinessException -> {
                        if (e.code == 228) {
                            toast(e.msg)
                            dismissCouponView()
                        } else {
                            e.msg.takeIf { it.isNotEmpty() }?.let { toast(it) }
                            // This refresh is in addition to the one in onCompletion, so a
                            // business error other than 228 triggers two reloads.
                            vm.refreshOrderDetail()
                        }
                    }
                }
                // Rethrowing lets the next catch decide on the fallback toast, tracking and the
                // payFailed flag.
                throw e
            }
            .onEach { hideLoading() }
            .catch { e ->
                when (e) {
                    is HitchOrderDetailPassengerViewModel.BusinessException -> {
                        // A message was already shown above; only an empty one gets the fallback.
                        if (e.msg.isEmpty()) toast(getString(R.string.hitch_pay_fail))
                        // Reports the failure with the business code and message under the same
                        // expose key that onCompletion uses for success with code 0.
                        HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_PASSENGER_CONFIRM_PAY_RESULT,
                            "code" to "${e.code}",
                            "errorMessage" to (e.msg ?: "")
                        )
                    }
                }
                // Exceptions of any type reach this line, not only BusinessException. Because the
                // catch absorbs them, the tvMain click flow in initConsoleView keeps running and
                // later taps still work.
                payFailed = true
            }
            .onCompletion {
                // 上报支付总耗时
                HitchUbt.trackBasePoint(BasePointUbtEvent("pay_total_time", "hitch").apply {
                    // Elapsed milliseconds from the tap to completion; a tap at 1000 that
                    // completes at 3500 reports "2500".
                    addParam("value", "${System.currentTimeMillis() - startPayClickTime}")
                })

                // Cleared on both success and failure so the next goPay call builds a real flow
                // again.
                isPaying = false

                // Always reloads after an attempt so the page reflects the new payment and order
                // state.
                vm.refreshOrderDetail()

                // Reported with code "0" only when no error reached the catch above.
                if (!payFailed) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_PAGE_PASSENGER_CONFIRM_PAY_RESULT,
                        "code" to "0"
                    )
                }
            }
    } ?: flowOf()

    /**
     * Draws the amount row from every detail emission and opens the price-detail web page when
     * llPayAmount is tapped.
     */
    private fun initAmount() {
        vm.passengerOrderDetail.observe(this) {
            it?.let { detail ->
                findViewById<LinearLayout>(R.id.llAmount).makeVisible()
                TypefacesTools.getDefaultTypeface(this)?.let { typeface -> findViewById<TextView>(R.id.tvAmount).typeface = typeface }
                // Prepay orders without post-pay (hasPostPay 0 and prePayFlag) show
                // paxProPayPrice; all others show priceInfo.passengerProPayPrice, which is null
                // when priceInfo is missing.
                findViewById<TextView>(R.id.tvAmount).text = if (detail.hasPostPay == 0 && detail.prePayFlag) {
                    detail.paxProPayPrice.formatFen()
                } else {
                    detail.priceInfo?.passengerProPayPrice?.formatFen()
                }
                // A route price overrides the amount above. If both the subsidized and original
                // prices are positive, the original-price row and the 补贴价 label appear and the
                // subsidized price is shown; otherwise the row is hidden and a positive
                // journeyPrice replaces the amount.
                detail.routeDetailWaitPayPrice?.let { routePrice ->
                    if ((routePrice.subsidizedPrice ?: 0) > 0 && (routePrice.originalPrice ?: 0) > 0) {
                        findViewById<ConstraintLayout>(R.id.llOriginalPrice)?.let { view -> view.setVisibleOrGone(true) }
                        findViewById<TextView>(R.id.tvOriginalPrice)?.let { view ->
                            view.text = "原价${routePrice.originalPrice?.formatFen()}元"
                        }
                        findViewById<TextView>(R.id.tvDiscuss)?.let { view -> view.text = "补贴价" }
                        findViewById<TextView>(R.id.tvAmount)?.text =
                            routePrice.subsidizedPrice?.formatFen()
                        // Keeps the let's result non-null, so the ?: fallback below, which hides
                        // the original-price row, does not run after the row has been shown.
                        Unit
                    } else {
                        findViewById<ConstraintLayout>(R.id.llOriginalPrice)?.let { view -> view.setVisibleOrGone(false) }
                        routePrice.journeyPrice?.takeIf { journeyPrice -> journeyPrice > 0 }?.let { journeyPrice ->
                            findViewById<TextView>(R.id.tvAmount).text = journeyPrice.formatFen()
                        }
                    }
                } ?: findViewById<ConstraintLayout>(R.id.llOriginalPrice)?.let { view -> view.setVisibleOrGone(false) }

                // A bargainStatus of 3 replaces the label with 协商价, even when the subsidy branch
                // has just set 补贴价.
                if (detail.bargainStatus == 3) {
                    findViewById<TextView>(R.id.tvDiscuss)?.let { view -> view.text = "协商价" }
                }
                // The label is visible for bargainStatus 3 or whenever the original-price row is
                // visible, so it depends on the row visibility set earlier in this same pass.
                findViewById<TextView>(R.id.tvDiscuss)?.let { view -> view.setVisibleOrGone(detail.bargainStatus == 3 || (findViewById<ConstraintLayout>(R.id.llOriginalPrice)?.let { view -> view.isVisible } ?: false)) }
                // The saving comes from dickerPopupInfo.dickerDiffPrice, and 0 is used when it is
                // missing; the next line shows the tip only when that value is positive.
                findViewById<TextView>(R.id.tvBargainingTip)?.let { view -> view.text = "还价成功，为你节省了${(detail.dickerPopupInfo?.dickerDiffPrice ?: 0).formatFen()}元" }
                findViewById<TextView>(R.id.tvBargainingTip)?.let { view -> view.setVisibleOrGone((detail.dickerPopupInfo?.dickerDiffPrice ?: 0) > 0) }
            }
        }

        // Every tap reads the current detail again, so the web page always gets the latest prices.
        findViewById<LinearLayout>(R.id.llPayAmount).click().onEach {
            val detail = vm.passengerOrderDetail.value

            // The fare price is used when it is positive; otherwise passengerProPayPrice is used.
            val priceFen = detail?.priceInfo?.passengerFarePrice ?: 0
            var payPrice =
                if (priceFen > 0) detail?.priceInfo?.passengerFarePrice else detail?.priceInfo?.passengerProPayPrice
            // For poolStatus 4 with payPoolPrice false, the pool difference is taken off
            // passengerProPayPrice and not off the fare price. For example, 3000 minus a
            // poolDifferenceFee of 500 sends 2500.
            if (detail?.poolStatus == 4) {
                detail?.priceInfo?.let { info ->
                    if (!info.payPoolPrice) {
                        payPrice = info.passengerProPayPrice - info.poolDifferenceFee
                    }
                }
            }

            // Numeric values are sent as plain strings, and free-text or URL values are
            // URL-encoded as UTF-8. paxIsCrossCity is "0" whenever both city codes are equal,
            // including when both are null.
            HitchWebStarter.startUrl(
                this@HitchOrderDetailPassengerConfirmActivity,
                HitchH5Helper.getMainH5Url("hitch-price-detail").appendUserParams().appendQueryParams(
                    arrayListOf(
                        "role" to "1",
                        "distance" to (detail?.distance ?: 0).toString(),
                        "status" to (detail?.status ?: 0).toString(),
                        "poolStatus" to (detail?.poolStatus ?: 0).toString(),
                        "peopleNum" to (detail?.passengerCount ?: 0).toString(),
                        "mileageNoLongDisPrice" to (detail?.priceInfo?.mileageNoLongDisPrice
                            ?: 0).toString(),
                        "thanksFee" to (detail?.priceInfo?.thanksFee ?: 0).toString(),
                        "discountFee" to (detail?.priceInfo?.paxDiscountInfo?.amount
                            ?: detail?.priceInfo?.discount ?: 0).toString(),
                        "totalFee" to (payPrice ?: 0).toString(),
                        "poolDifferenceFee" to (detail?.priceInfo?.poolDifferenceFee
                            ?: 0).toString(),
                        "ruleUrl" to URLEncoder.encode(
                            detail?.priceInfo?.ruleUrl ?: "", "UTF-8"
                        ),
                        "paxIsCrossCity" to (if (detail?.startPosition?.cityCode == detail?.endPosition?.cityCode) "0" else "1"),
                        "passengerJourneyGuid" to (detail?.orderGuid ?: ""),

                        // 节假日服务费信息
                        "driverHolidayServiceFee" to (detail?.priceInfo?.holidayServiceFeeInfo?.driverHolidayServiceFee
                            ?: 0).toString(),
                        "holidayFeeText" to URLEncoder.encode(
                            detail?.priceInfo?.holidayServiceFeeInfo?.holidayFeeText
                                ?: "", "UTF-8"
                        ),
                        "showHolidayFee" to HolidayServiceFeeInfo.showHolidayFee(
                            detail?.priceInfo?.holidayServiceFeeInfo?.showHolidayFee
                        ),
                        "holidayFeeIcon" to URLEncoder.encode(
                            detail?.priceInfo?.holidayServiceFeeInfo?.holidayFeeIcon
                                ?: "", "UTF-8"
                        ),
                        "paxHolidayServiceFee" to (detail?.priceInfo?.holidayServiceFeeInfo?.paxHolidayServiceFee
                            ?: 0).toString()
                    ).apply {
                        // promoType is appended only when the discount carries a discountType, so
                        // the page may receive the list without it.
                        detail?.priceInfo?.paxDiscountInfo?.discountType?.let { add("promoType" to it.toString()) }
                    }
                )
            )

            // 埋点加价格
            val price = vm.passengerOrderDetail.value?.let {
                when {
                    it.routeDetailWaitPayPrice?.journeyPrice ?: 0 > 0 -> it.routeDetailWaitPayPrice?.journeyPrice ?: 0
                    it.hasPostPay == 0 && it.prePayFlag -> it.paxProPayPrice
                    else -> it.priceInfo?.passengerProPayPrice ?: 0
                }
            } ?: 0

            // The map is mutable; price is added on top of the shared business parameters before
            // the click event is built.
            val ubtParams = vmUbt.buildUbtParams()
            ubtParams["price"] = price.toString()
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PRICE_INFO_BEFORE.putAllBusinessInfo(
                ubtParams
            )?.let { ubtLogEvent -> HiUBT.getInstance().track(ubtLogEvent) }
        }.launchIn(lifecycleScope)
    }

    /**
     * Wires the bottom console: the ticking time text, the subtitle and the pay button.
     */
    private fun initConsoleView() {
        // Each tick formats the emitted wall-clock millis as minutes:seconds with DateTime;
        // collection stops when lifecycleScope is cancelled.
        driverWaitTime.onEach { ms ->
            findViewById<TextView>(R.id.tvDriverWaitTime).text = DateTime(ms).toString("mm:ss")
        }.launchIn(lifecycleScope)

        // Each subtitle segment keeps its own text, colour and sp size; segments whose font is
        // "NIA" get the typeface from TypefacesTools.
        vm.passengerDetailTitle.observe(this) { title ->
            title?.subTitle?.let { subTitle ->
                findViewById<TextView>(R.id.tvWaitTips).text = RichText.buildRichText(subTitle.map { content ->
                    RichText.Content(content.text, content.color,
                        DeviceUtil.spToPx(this@HitchOrderDetailPassengerConfirmActivity, content.fontSize.toFloat())).apply {
                        if (content.font == "NIA") this.typeface =
                            TypefacesTools.getDefaultTypeface(this@HitchOrderDetailPassengerConfirmActivity)
                    }
                })
            }
        }

       // flatMapConcat collects each click's goPay flow to completion before it starts the next
       // one. The unpaid-exit dialog and the fusion-order auto-start reach payment through
       // performClick on this view.
       findViewById<TextView>(R.id.tvMain).click()
            .flatMapConcat {
                DetailPassengerUbt.Click.CLICK_PAX_CONFIRM_PAY_MAIN_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                    vmUbt.buildUbtParams()
                )?.let { ubtLogEvent -> HiUBT.getInstance().track(ubtLogEvent) }
                goPay()
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Chooses what the coupon row shows and which of the three coupon views is visible, on every
     * detail emission.
     */
    private fun initCoupon() {
        vm.passengerOrderDetail.observe(this) {
            it?.let { detail ->

                val priceType = detail.fusionDifference()
                //新框架兼容 新框架车贴栏位返回标记
                val isCouponNewFrames = vm.passengerOrderDetailValue?.couponInfo?.ab == true
                var newCouponPackageInfo = vm.passengerOrderDetailValue?.couponInfo?.newCouponPackageInfo
                val isNewFrame = newCouponPackageInfo?.dslCardUrl.isNotNullOrEmpty()
                // Without a first button text, the label depends on passiveReceived.
                val defaultMainText = if (detail.passiveReceived == true) "立即支付" else "确认同行，预付"
                // The suffix is routeDetailWaitPayPrice.payPrice when positive, else
                // passengerProPayPrice, else 0, formatted in fen with 元. For example, a payPrice
                // of 0 falls back to passengerProPayPrice.
                val mainText = (detail.buttons?.getOrNull(0)?.text ?: defaultMainText) +
                        if (priceType) {
                            ""
                        } else {
                            (detail.routeDetailWaitPayPrice?.payPrice?.let { payPrice ->
                                if (payPrice > 0) payPrice else null
                            }
                                ?: detail.priceInfo?.passengerProPayPrice
                                ?: 0).formatFen() + "元"
                        }

                // A positive discount from either source takes priority over coupon packages. It
                // shows the discount, hides all three coupon views and returns early, so no coupon
                // view is chosen or exposed.
                if ((detail.priceInfo?.discount ?: 0) > 0 || (detail.priceInfo?.paxDiscountInfo?.amount ?: 0) > 0) {
                    // The title is a non-empty paxDiscountInfo.title, else 惊喜优惠 for discountType
                    // 3, else 优惠券.
                    findViewById<TextView>(R.id.tvCouponTitle).text =
                        detail.priceInfo?.paxDiscountInfo?.title?.takeIf { title -> !TextUtils.isEmpty(title) }
                            ?: if (detail.priceInfo?.paxDiscountInfo?.discountType == 3) "惊喜优惠" else "优惠券"
                    // paxDiscountInfo.amount is used only if positive; otherwise the discount
                    // field is used. max(0, …) keeps a negative value from showing.
                    val discountAmount = detail.priceInfo?.paxDiscountInfo?.amount?.takeIf { amount -> amount > 0 }
                        ?: detail.priceInfo?.discount ?: 0
                    findViewById<TextView>(R.id.tvCoupon).text = getCouponsSpan(
                        max(0, discountAmount),
                        detail.priceInfo?.paxDiscountInfo?.desc?.takeIf { desc -> !TextUtils.isEmpty(desc) } ?: "券已抵扣"
                    )
                    findViewById<TextView>(R.id.tvMain).text = mainText
                    findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.let { couponView -> couponView.makeGone() }
                    findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.let { couponView -> couponView.makeGone() }
                    findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)?.let { couponView -> couponView.makeGone() }
                    return@observe
                }

                // Set before the couponInfo check so the button text is updated on every non-null
                // path.
                findViewById<TextView>(R.id.tvMain).text = mainText

                // Without couponInfo, there is nothing to pick, so every coupon view is hidden and
                // a fixed message is shown.
                if (detail.couponInfo == null) {
                    findViewById<TextView>(R.id.tvCoupon).text = "当前无可用优惠券"
                    findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.let { couponView -> couponView.makeGone() }
                    findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.let { couponView -> couponView.makeGone() }
                    findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)?.let { couponView -> couponView.makeGone() }
                    return@observe
                }

                //新框架
                if (isNewFrame) {
                    findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)?.let { couponView -> couponView.makeVisible() }
                    findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.let { couponView -> couponView.makeGone() }
                    findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.let { couponView -> couponView.makeGone() }
                } else if (isCouponNewFrames) {
                    findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.let { couponView -> couponView.makeGone() }
                    findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.let { couponView -> couponView.makeVisible() }
                    findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)?.let { couponView -> couponView.makeGone() }
                } else {
                    findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.let { couponView -> couponView.makeVisible() }
                    findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.let { couponView -> couponView.makeGone() }
                    findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)?.let { couponView -> couponView.makeGone() }
                }

                // The exposure event is sent on every detail emission whenever view 1 or 2 is in
                // use, with spuId or an empty id.
                if (!isNewFrame) {
                    DetailPassengerUbt.Expose.EXPOSE_HITCH_PAX_COUPON_EXPOSE.putBusinessInfo(
                        "coupon_package_id", detail.couponInfo?.spuId ?: ""
                    )?.let { ubtLogEvent -> HiUBT.getInstance().track(ubtLogEvent) }
                }

                // Selected in the same order as the visibility switch above, so it is the view
                // just made visible.
                val couponView: IPassengerCouponView? =
                    when {
                        isNewFrame -> {
                            findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)
                        }
                        isCouponNewFrames -> {
                            findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)
                        }
                        else -> {
                            findViewById<HitchPassengerOrderCouponView>(R.id.couponView)
                        }
                    }
                // The first callback rewrites tvCoupon with priceInfo.discount only for the older
                // views when fusionDifference is false. The second callback reloads the detail
                // only for the older views.
                couponView?.setCouponInfo(detail, { _ ->
                    if (!priceType && !isNewFrame) {
                        findViewById<TextView>(R.id.tvCoupon)?.text = getCouponsSpan(detail.priceInfo?.discount ?: 0)
                    }
                }, {
                    if (!isNewFrame) {
                        vm.refreshOrderDetail()
                    }
                })
            }
            // A null detail passes through the let above untouched and only reaches this branch,
            // which hides the whole coupon row.
            if (it == null) {
                findViewById<LinearLayout>(R.id.llCoupon).makeGone()
                findViewById<HitchPassengerOrderCouponView>(R.id.couponView)?.let { couponView -> couponView.makeGone() }
                findViewById<HitchPassengerOrderCouponView2>(R.id.couponView2)?.let { couponView -> couponView.makeGone() }
                findViewById<HitchPassengerOrderCouponView3>(R.id.couponView3)?.let { couponView -> couponView.makeGone() }
            }
        }
    }

    /**
     * Fills the peer-passenger row from vm.peerPassengers and opens the peer dialog on tap.
     */
    private fun initPeerPax() {
        // The emitted value is a pair of journey list and activity journey, destructured here.
        vm.peerPassengers.observe(this) { (journeys, activitiesJourney) ->
            if (journeys.isNullOrEmpty() && activitiesJourney == null) {
                findViewById<LinearLayout>(R.id.llPeer).makeGone()
            } else {
                findViewById<LinearLayout>(R.id.llPeer).makeVisible()

                // Each journey adds one avatar, and an activity journey adds one more at the end.
                // The count label is plain text when an activity journey exists; otherwise it
                // shows the journey count in blue. That branch only runs with a non-empty list,
                // because an empty list with no activity journey was hidden above.
                val avatars =
                    arrayListOf<Pair<Int, String?>>().apply {
                        journeys?.forEach {
                            this.add(Pair(it.avatarIndex, it.avatar))
                        }
                        if (activitiesJourney != null) {
                            findViewById<TextView>(R.id.tvPeerCount)?.let { view -> view.text = "同行行程" }
                            add(Pair(activitiesJourney.avatarIndex, activitiesJourney.avatar))
                        } else {
                            val textSize = DeviceUtil.spToPx(applicationContext, 16f)
                            findViewById<TextView>(R.id.tvPeerCount).text = RichText.buildRichText(
                                listOf(
                                    RichText.Content("${journeys?.size}个", "#088fea", textSize),
                                    RichText.Content("同行行程", "#242729", textSize)
                                )
                            )
                        }
                    }


                // The avatar views are rebuilt only when the count changes; with the same count,
                // the existing ImageViews are reused and only their images are reloaded.
                findViewById<LinearLayout>(R.id.peerAvatarLayout)?.let { avatarLayout ->
                    if (avatars.size != avatarLayout.childCount) {
                        avatarLayout.removeAllViews()

                        avatars.forEachIndexed { index, pair ->
                            val view = ImageView(avatarLayout.context)
                            view.loadAvatar(pair.second, pair.first)
                            // The 2dp padding lies inside the 28dp square, so each avatar occupies
                            // 28dp.
                            view.setPadding(2.dpToPxInt(), 2.dpToPxInt(), 2.dpToPxInt(), 2.dpToPxInt() )
                            view.setBackgroundResource(R.drawable.hitch_shape_oval_solid_ffffff)

                            val lp =
                                LinearLayout.LayoutParams(28.dpToPxInt(), 28.dpToPxInt())
                            if (index != 0) {
                                // Each avatar after the first overlaps its left neighbour by 8dp,
                                // so three avatars span 28 × 3 − 16 = 68dp.
                                lp.marginStart = (-8).dpToPxInt()
                            }
                            avatarLayout.addView(view, lp)
                        }
                    } else {
                        val childCount = avatarLayout.childCount
                        // getOrNull and the ImageView check skip any index that has no avatar or
                        // no image view.
                        for (index in 0..childCount) {
                            avatars.getOrNull(index)?.let {
                                val view = avatarLayout.getChildAt(index)
                                if (view is ImageView) {
                                    view.loadAvatar(it.second, it.first)
                                }
                            }
                        }
                    }
                }
            }
        }

       // Each tap tracks the click and opens the peer dialog with the current pair; a null list
       // becomes empty.
       findViewById<LinearLayout>(R.id.llPeer).click()
            .onEach {
                val ubtData = vmUbt.buildUbtParams()
                DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_CARPOOL_JOURNEY.putAllBusinessInfo(
                    ubtData
                )?.let { ubtLogEvent -> HiUBT.getInstance().track(ubtLogEvent) }
                vm.peerPassengers.value?.let { map ->
                    HitchPeerPaxDialog(
                        map.first ?: emptyList(),
                        map.second,
                        ubtData.also {
                            // journey_list is the list of passenger guids rendered with toString,
                            // and it is added to the same map that was just used for the click
                            // event.
                            it["journey_list"] =
                                (map.first?.map { it.passengerGuid } ?: emptyList()).toString()
                        }
                    ).show(supportFragmentManager)
                }
            }
            .launchIn(lifecycleScope)
    }

    /**
     * Sets up the back button, scroll snapping, toolbar fading and the filler that keeps the card
     * list scrollable.
     */
    private fun initScrollView() {
        // Back goes through unpaidExit, which may show a confirm dialog instead of leaving at
        // once.
        findViewById<ImageView>(R.id.ivBack).click()
            .onEach {
                unpaidExit()
            }
            .launchIn(lifecycleScope)

        findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).run {
            setBlockView(findViewById(R.id.blockView1))
        }

        // Acts only when the scroll state is 0.
        findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).setOnScrollStateChangedListener(object :
            HitchNestedScrollView.OnScrollStateChangedListener {
            override fun onScrollStateChanged(
                scrollView: HitchNestedScrollView,
                scrollState: Int
            ) {
                // With snapTopMin at 80dp and snapTop at 200dp, a rest position of 0..80dp snaps
                // to the top and anything up to 200dp snaps to 200dp; beyond that it stays. Both
                // ranges include 80dp, but the first wins. At density 3, scrollY 300 (in 241..600)
                // snaps to 600.
                if (scrollState == 0) {
                    val snapTopMin = DeviceUtil.dpToPx(applicationContext, 80f)
                    val topHalfRange = 0..snapTopMin
                    val bottomHalfRange = snapTopMin..snapTop
                    val snapTop = snapTop
                    Logger.debug(
                        TAG,
                        "onScrollStateChanged::scrollY ${findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY}"
                    )
                    val scrollY = findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY
                    when {
                        scrollY in topHalfRange -> {
                            findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).smoothScrollTo(0, 0)
                        }
                        scrollY in bottomHalfRange -> {
                            findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).smoothScrollTo(0, snapTop)
                        }
                        else -> Unit
                    }
                }
            }
        }
        )




        // Runs processFillScreen after the first layout, then removes itself so later layout
        // passes do not call it again.
        findViewById<LinearLayout>(R.id.llCardContainer).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                Logger.debug(TAG, "llCardContainer::onGlobalLayout")

                processFillScreen()

                findViewById<LinearLayout>(R.id.llCardContainer).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        })
        // fully = scroll beyond 80dp and partly = 120dp, so the alpha rises from 0 at 80dp to 255
        // at 200dp. At density 3, scrollY 420 gives 180/360 = 0.5 and alpha 127.
        findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).setOnScrollChangeListener(object : HitchNestedScrollView.OnScrollChangeListener {
            override fun onScrollChanged(scrollX: Int, scrollY: Int) {
                val snapTopMin = DeviceUtil.dpToPx(applicationContext, 80f)
                val snapTop = snapTop

                val fully = max(findViewById<HitchNestedScrollView>(R.id.hsvCardContainer).scrollY - snapTopMin, 0)
                val partly = snapTop - snapTopMin

                val percent = min(fully, partly) / partly.toFloat()

                findViewById<LinearLayout>(R.id.llToolbar).setBackgroundColor(Color.argb((percent * 255).toInt(), 255, 255, 255))
            }
        })

        // The console is initialised from here, so the pay button only works once initScrollView
        // has run.
        initConsoleView()

        // Every detail emission may change the card heights, so the filler check is run again.
        vm.passengerOrderDetail.observe(this) {
            processFillScreen()
        }
    }

    /**
     * After 500ms, if the card container height lies strictly between (screen − console) and
     * (screen − console + 200dp), a spacer grows it to exactly the upper bound so it can scroll to
     * snapTop. With screen 2400, console 400 and 200dp = 600, a height of 2200 gets a 400px spacer
     * and becomes 2600; a later call no longer matches, because the test is strictly less than.
     */
    private fun processFillScreen() {
        findViewById<LinearLayout>(R.id.llCardContainer).postDelayed({

            // The status bar height is added to the screen height from ScreenUtils before
            // comparing.
            val screenHeight =
                ScreenUtils.getScreenHeight(applicationContext) + ScreenUtils.getStatusBarHeight(applicationContext)

            Logger.debug(
                TAG,
                "screenHeight: ${screenHeight} originHeight: ${findViewById<LinearLayout>(R.id.llCardContainer).height} flConsole: ${findViewById<ShadowConstraintLayout>(R.id.flConsole).height} "
            )

            if (findViewById<LinearLayout>(R.id.llCardContainer).height < screenHeight - findViewById<ShadowConstraintLayout>(R.id.flConsole).height + DeviceUtil.dpToPx(
                    applicationContext,
                    200f
                ) && findViewById<LinearLayout>(R.id.llCardContainer).height > screenHeight - findViewById<ShadowConstraintLayout>(
                    R.id.flConsole
                ).height
            ) {
                val view = View(this@HitchOrderDetailPassengerConfirmActivity)
                findViewById<LinearLayout>(R.id.llCardContainer).addView(
                    view,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        screenHeight - findViewById<ShadowConstraintLayout>(R.id.flConsole).height + DeviceUtil.dpToPx(
                            applicationContext, 200f
                        ) - findViewById<LinearLayout>(R.id.llCardContainer).height
                    )
                )
            }

        }, 500)
    }

    /**
     * Draws the title block and the route and time summary.
     */
    private fun initTitleInfo() {
        // Main-title segments are always bold; second-title segments get the "NIA" typeface only
        // when requested.
        vm.passengerDetailTitle.observe(this) { title ->
            title?.let {
                findViewById<ConstraintLayout>(R.id.clTitleInfo).makeVisible()
                findViewById<AppCompatTextView>(R.id.tvTitle).text =
                    RichText.buildRichText(title.mainTitle.map { content ->
                        RichText.Content(
                            content.text,
                            content.color,
                            DeviceUtil.spToPx(this@HitchOrderDetailPassengerConfirmActivity, content.fontSize.toFloat()),
                            style = Typeface.BOLD
                        )
                    })

                findViewById<TextView>(R.id.tvSecondaryTitle).text =
                    RichText.buildRichText(title.secondTitle.map { content ->
                        RichText.Content(
                            content.text,
                            content.color,
                            DeviceUtil.spToPx(this@HitchOrderDetailPassengerConfirmActivity, content.fontSize.toFloat())
                        ).apply {
                            if (content.font == "NIA") this.typeface =
                                TypefacesTools.getDefaultTypeface(this@HitchOrderDetailPassengerConfirmActivity)
                        }
                    })
            }
        }

        vm.passengerOrderDetail.observe(this) { detail ->
            detail?.let {
                findViewById<ConstraintLayout>(R.id.clTitleInfo).makeVisible()

                // Each address is limited to half the screen width minus 30dp, so start and end
                // fit side by side.
                val maxWidth = DeviceUtil.getScreenWidth(this) / 2 - 30.dpToPxInt()
                // The city name is included through setCityAddress only when the start and end
                // city codes differ.
                val diffCity = detail.startPosition?.cityCode != detail.endPosition?.cityCode
                findViewById<TextView>(R.id.tvStartPosition).apply {
                    this.maxWidth = maxWidth
                    setCityAddress(
                        diffCity,
                        detail.startPosition?.cityName,
                        detail.startPosition?.shortAddr
                    )
                }
                findViewById<TextView>(R.id.tvEndPosition).apply {
                    this.maxWidth = maxWidth
                    setCityAddress(
                        diffCity,
                        detail.endPosition?.cityName,
                        detail.endPosition?.shortAddr
                    )
                }

                // planStartTime is converted to Long for formatDateTimeWithRelativeDay.
                findViewById<TextView>(R.id.tvStartTime).text =
                    HitchDateUtils.formatDateTimeWithRelativeDay(detail.planStartTime.toLong())
                findViewById<TextView>(R.id.tvSeatCount).text = "${detail.passengerCount}人"
                findViewById<TextView>(R.id.tvPoolStatus).text =
                    getPoolingText(this@HitchOrderDetailPassengerConfirmActivity, detail.poolStatus)
                // A non-empty highway-fee text shows the tag and divider; otherwise both become
                // invisible, not gone, so the row keeps its space.
                detail.highwayFeeInfo?.highwayFeeBearText?.takeIf { it.isNotEmpty() }?.let { text ->
                    findViewById<View>(R.id.divider).makeVisible()
                    findViewById<TextView>(R.id.tvHighwayTag).makeVisible()
                    findViewById<TextView>(R.id.tvHighwayTag).text = text
                } ?: run {
                    findViewById<View>(R.id.divider).makeInvisible()
                    findViewById<TextView>(R.id.tvHighwayTag).makeInvisible()
                }
            }
        }
    }

    /**
     * Ordering matters: the layout must be set before any findViewById, and vm.init must run
     * before the init* methods and the observers that read the detail.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The launch and page traces begin before super.onCreate and end at the last line of this
        // method.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        nativeMetricsTracker.trackContainerStart(this)

        // Posted on the default EventBus, so any subscriber to this event type receives it when
        // the page opens.
        EventBus.getDefault().post(CloseFlutterOrderMatchEvent())

        setContentView(R.layout.hitch_activity_order_detail_passenger_confirm)

        // Defaults apply when extras are missing: an empty guid, status 60 and after_from 0.
        vm.init(
            intent.getStringExtraOrDefault("order_guid", ""),
            intent.getIntExtraOrDefault("order_status", 60),
            intent.getIntExtraOrDefault("after_from", 0)
        )

        // Both callbacks are empty, so the page behaves the same whether location permission is
        // granted or denied.
        VehiclePermissionDelegate(this, object : VehiclePermissionDelegate.PermissionCallback {
            override fun onUserAllowPermissions() { }

            override fun onUserDenied() { }
        })
            .checkLocationPermission()

        lifecycle.addObserver(orderDetailDriverInfoCard)
        lifecycle.addObserver(breakPromiseCard)

        // Refreshes the detail on create and hides any loading indicator on destroy.
        lifecycleOperation {
            create { vm.refreshOrderDetail() }
            destroy { hideLoading() }
        }

        findViewById<ImageView>(R.id.ivInfoBg)?.let { imageView -> imageView.loadImageUrl("https://resource.example/hitch_passenger_title_bg_new.webp") }

        initTitleInfo()
        initPeerPax()
        initAmount()
        initCoupon()
        initScrollView()

        // Shows loading while the first load runs and hides it on the first Success, then stops
        // listening. Other states are ignored, so later reloads do not toggle loading through this
        // observer.
        vm.passengerOrderDetailResource.observe(this, object : Observer<Resource<PassengerOrderDetail>?> {
            override fun onChanged(resource: Resource<PassengerOrderDetail>?) {
                when (resource) {
                    is Resource.Loading -> showLoading()
                    is Resource.Success -> {
                        hideLoading()
                        vm.passengerOrderDetailResource.removeObserver(this)
                    }
                    else -> Unit
                }
            }
        })

        // Any change finishes this page first and then opens the matching detail page; the
        // observer removes itself, so this happens once.
        vm.passengerOrderChanged.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(detail: PassengerOrderDetail?) {
                finish()

                // True only when detail is non-null, status is -1 and cancelType is 1.
                val isNeedAutoPreOrder = (detail == null || detail.status != -1 || detail.cancelType != 1).not()
                if (isNeedAutoPreOrder) {
                    val autoPreOrderGuid = detail?.autoPreOrderGuid
                    if (!autoPreOrderGuid.isNullOrEmpty()) {
                        // The auto pre-order guid is opened instead of the current order, and
                        // return skips the default open below.
                        lifecycleScope.launch {
                            HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                                this@HitchOrderDetailPassengerConfirmActivity,
                                autoPreOrderGuid,
                                null
                            )
                        }
                        vm.passengerOrderChanged.removeObserver(this)
                        return
                    }
                }

                // Opens the current order with its status; a null detail opens an empty guid with
                // a null status.
                HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                    this@HitchOrderDetailPassengerConfirmActivity,
                    detail?.orderGuid ?: "",
                    detail?.status
                )
                vm.passengerOrderChanged.removeObserver(this)
            }
        })

        // One-shot: a fusion order that is not yet agreePay taps the pay button automatically. The
        // observer is removed after its first call, even when that value is null.
        vm.passengerOrderDetail.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(detail: PassengerOrderDetail?) {
                //被动成团乘客端自动跳转才支付页面
                if (detail != null && detail.isFusionOrder && !detail.agreePay) {
                    findViewById<TextView>(R.id.tvMain)?.performClick()
                }
                vm.passengerOrderDetail.removeObserver(this)
            }
        })

        // Sends the page-view event from the first emission only.
        vm.passengerOrderDetail.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(detail: PassengerOrderDetail?) {
                if (!hasPageInUbt) {
                    DetailPassengerUbt.PageViewIn.PAGE_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
                        vmUbt.buildUbtParams()
                    )?.let { ubtLogEvent -> HiUBT.getInstance().track(ubtLogEvent) }
                }
                hasPageInUbt = true
                vm.passengerOrderDetail.removeObserver(this)
            }
        })

        // A fusion difference shows the paid and difference rows in bold, and false hides them; a
        // null detail changes nothing. The info click listener is set again on each true emission.
        vm.passengerOrderDetail.observe(this) { detail ->
            when (detail?.fusionDifference()) {
                true -> {
                    findViewById<TextView>(R.id.tvCouponTitle)?.typeface = Typeface.DEFAULT_BOLD
                    findViewById<TextView>(R.id.payAmountTitle)?.typeface = Typeface.DEFAULT_BOLD
                    findViewById<ConstraintLayout>(R.id.paidLayout)?.setVisibleOrGone(true)
                    findViewById<ConstraintLayout>(R.id.differenceLayout)?.setVisibleOrGone(true)
                    findViewById<TextView>(R.id.tvPaidPrice)?.text =
                        detail?.amountPaid?.formatFen() + "元"
                    findViewById<TextView>(R.id.tvDifferencePrice)?.text =
                        detail?.differencePaid?.formatFen() + "元"
                    findViewById<ImageView>(R.id.ivDifferenceInfo)?.setOnClickListener {
                        noQuickClick {
                            HitchWebStarter.startUrl(
                                this@HitchOrderDetailPassengerConfirmActivity,
                                HitchH5Helper.getMainH5Url("hitch-price-detail").appendUserParams()
                            )
                        }
                    }
                }
                false -> {
                    findViewById<ConstraintLayout>(R.id.paidLayout)?.setVisibleOrGone(false)
                    findViewById<ConstraintLayout>(R.id.differenceLayout)?.setVisibleOrGone(false)
                    findViewById<TextView>(R.id.tvCouponTitle)?.typeface = Typeface.DEFAULT
                    findViewById<TextView>(R.id.payAmountTitle)?.typeface = Typeface.DEFAULT
                }
                null -> Unit
            }
        }


        vm.passengerOrderDetail.observe(this, object : Observer<PassengerOrderDetail?> {
            override fun onChanged(detail: PassengerOrderDetail?) {
                // A null detail or status returns before removeObserver, so this observer keeps
                // waiting for a value that has a status.
                val status = detail?.status ?: return

                // Only status 20 opens the bargaining dialog, and at most once, because the
                // observer is removed right after the first status is seen.
                if (status == 20) {
                    BargainingSuccessDialog.show(this@HitchOrderDetailPassengerConfirmActivity, detail)
                }
                vm.passengerOrderDetail.removeObserver(this)
            }
        })

        vm.passengerOrderDetailResource.observe(this, object : Observer<Resource<PassengerOrderDetail>?> {
            override fun onChanged(resource: Resource<PassengerOrderDetail>?) {
                // Marks interactive on the first resource of any state, then detaches.
                nativeMetricsTracker.markTimeToInteractive()
                vm.passengerOrderDetailResource.removeObserver(this)
            }
        })

        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onDestroy() {
        // The cards are detached before super.onDestroy, mirroring addObserver in onCreate.
        lifecycle.removeObserver(orderDetailDriverInfoCard)
        lifecycle.removeObserver(breakPromiseCard)
        super.onDestroy()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // The detail is refreshed every time the page returns to the foreground, in addition to
        // the refresh on create.
        vm.refreshOrderDetail()

        // The message receiver is registered here and unregistered in onPause, so pushes are
        // handled only while the page is resumed.
        HLMessagePusher.getInstance().receiveMessage(this, "apphitch://hitch.example/hitch_details?type=1")

        nativeMetricsTracker.startFpsTracking(this)

        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        HLMessagePusher.getInstance().unregisterReceiver(this)
        // FPS tracking started in onResume is reported on each pause.
        nativeMetricsTracker.reportMetrics()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
        // A page-out event is sent on every stop, while the page-in event is sent only once.
        DetailPassengerUbt.PageViewOut.PAGE_OUT_PAX_PAX_JOURNEY_DETAIL_PAGE.putAllBusinessInfo(
            vmUbt.buildUbtParams()
        )?.let { ubtLogEvent -> HiUBT.getInstance().track(ubtLogEvent) }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 17 with RESULT_OK shows the success toast; other results are ignored.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            toast(getString(R.string.hitch_transfer_account_success))
        }
    }

    /**
     * 弹出确认离开对话框
     */
    private fun showUnPaidExitDialog(cancelCountDownRsp: CancelCountDownRsp) {
        // Builds the dialog text from the response's main title; a missing title gives an empty
        // span.
        val contentSpan = RichText.buildRichText(cancelCountDownRsp.detailTitle?.mainTitle?.map { content ->
            RichText.Content(
                content.text,
                content.color,
                DeviceUtil.spToPx(this@HitchOrderDetailPassengerConfirmActivity, content.fontSize.toFloat())
            ).apply {
                if (content.font == "NIA") this.typeface =
                    TypefacesTools.getDefaultTypeface(this@HitchOrderDetailPassengerConfirmActivity)
            }
        } ?: emptyList())

        // Button texts come from the first two response buttons when they are non-empty; otherwise
        // string resources are used.
        val complain = cancelCountDownRsp.buttons?.getOrNull(0)?.text?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.hitch_talk_about_it_later)
        val ensure = cancelCountDownRsp.buttons?.getOrNull(1)?.text?.takeIf { it.isNotEmpty() }
            ?: getString(R.string.hitch_go_to_pay)


        // The first action leaves through onBackPressed, and the second taps the pay button, which
        // starts goPay. The last argument pairs 1 with the response ratio, or with 1 when the
        // ratio is missing or not positive.
        HitchConfirmDialog2(
            contentSpan,
            cancelCountDownRsp.imgUrl,
            complain,
            ensure,
            { onBackPressed() },
            { noQuickClick { findViewById<TextView>(R.id.tvMain)?.performClick() } },
            null,
            1 to (cancelCountDownRsp.ratio?.takeIf { it > 0 } ?: 1)
        ).show(supportFragmentManager)
    }

    /**
     * 延迟 initDelayMillis 毫秒后，每隔 periodMillis 毫秒发射一次当前时间。
     */
    private fun tick(
        periodMillis: Long,
        initDelayMillis: Long
    ) = flow {
        // A negative initial delay is treated as 0; the loop then emits until the collecting scope
        // is cancelled.
        delay(if (initDelayMillis > 0) initDelayMillis else 0)
        while (true) {
            emit(System.currentTimeMillis())
            delay(periodMillis)
        }
    }

    /**
     * 退出前查询取消倒计时，有返回数据时弹框确认是否离开，否则直接返回。
     */
    private fun unpaidExit() {
        // Runs in lifecycleScope, so the request is cancelled if the page is destroyed first.
        lifecycleScope.launch {
            HitchPassengerRepo.getCancelCountDownTime(CancelCountDownRequest().apply {
                paxOrderGuid = vm.passengerOrderDetail.value?.orderGuid ?: ""
            }, null, true).takeIf { it.isSuccess }?.data?.let {
                showUnPaidExitDialog(it)
            } ?: onBackPressed()
        }
    }
}
