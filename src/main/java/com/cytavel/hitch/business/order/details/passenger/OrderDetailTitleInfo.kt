/*
 * Fills the title card of the passenger order-detail screen from the order detail held by
 * HitchOrderDetailPassengerViewModel. onCreate observes passengerOrderDetail. On every emission it
 * restyles the header through setTitleViews. When the detail is non-null it also writes addresses,
 * start time, seat count, pooling text, highway tag, price rows and passenger tags into views
 * looked up through ui. A click flow on the llAmount row rebuilds price parameters from the
 * current detail, opens a price-detail web page and tracks a click event through HiUBT.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitchplatform.utils.gone
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HolidayServiceFeeInfo
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerGreyViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModel
import com.cytavel.hitch.business.order.details.passenger.vm.OrderDetailUbtViewModelFactory
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitch.utils.formatFenToYuan
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.imageloader.loadUrl
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.richtextview.RichTextView
import java.net.URLEncoder
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Holds no view state of its own; every view is looked up again through ui on each update.
 */
@ExperimentalCoroutinesApi
@FlowPreview
class OrderDetailTitleInfo(activity: AppCompatActivity) :
    AssociateActivity(activity) {

    /**
     * Created on first access; onCreate touches it first, so the observer and the click flow read
     * the same instance.
     */
    val viewModel: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this).get(
            HitchOrderDetailPassengerViewModel::class.java
        )
    }

    /**
     * Its factory is given viewModel, so the first access here also creates viewModel if it does
     * not exist yet.
     */
    val ubtViewModel: OrderDetailUbtViewModel by lazy {
        ViewModelProvider(
            this,
            OrderDetailUbtViewModelFactory(viewModel)
        ).get(
            OrderDetailUbtViewModel::class.java
        )
    }

    private val greyViewModel: HitchOrderDetailPassengerGreyViewModel by lazy {
        ViewModelProvider(this).get(HitchOrderDetailPassengerGreyViewModel::class.java)
    }


    /**
     * Both address lines share one showCity flag, so either both carry the city name or neither
     * does.
     */
    private fun setAddress(it: PassengerOrderDetail) {
        // If either position or its cityCode is null the comparison still runs, so both null
        // counts as the same city (false) while one null and one set counts as different (true).
        val showCity = it.startPosition?.cityCode != it.endPosition?.cityCode
        ui.findViewById<TextView>(R.id.tvStartAddress).apply {
            setCityAddress(
                showCity,
                it.startPosition?.cityName,
                it.startPosition?.shortAddr
            )
        }
        ui.findViewById<TextView>(R.id.tvEndAddress).apply {
            setCityAddress(
                showCity,
                it.endPosition?.cityName,
                it.endPosition?.shortAddr
            )
        }
    }


    /**
     * Called on each emission of passengerOrderDetail, including null ones, so the header
     * background is set even before any detail is shown.
     */
    private fun setTitleViews() {
        lifecycleScope.launch {
            val orderStatus = viewModel.passengerOrderStatusValue
            // Status is read at launch time from passengerOrderStatusValue, not from the emitted
            // detail, and the grey switch is read inside the coroutine; both must hold for the
            // tall header.
            if (orderStatus == 60 && greyViewModel.getMapHeightSwitch()) {
                // Scales the header to a 250:375 ratio of screen width, e.g. a 1080 px wide screen
                // gives 1080 * 250 / 375 = 720 px for both the background image and clTitleInfo.
                val height = (ScreenUtils.getScreenWidth(context) * 250f / 375).toInt()
                (ui.findViewById<ImageView>(R.id.ivInfoBg))?.also {
                    it.loadImage("https://static.example/hitch_passenger_order_detail_title_bg.png")
                    val lp = it.layoutParams
                    lp.height = height
                    it.layoutParams = lp
                }
                (ui.findViewById<ConstraintLayout>(R.id.clTitleInfo))?.also {
                    val lp = it.layoutParams
                    lp.height = height
                    it.layoutParams = lp
                }
                (ui.findViewById<View>(R.id.vStartAddressPoint))?.also {
                    val lp = it.layoutParams as ViewGroup.MarginLayoutParams
                    lp.topMargin = 100.dp2px()
                    it.layoutParams = lp
                }
                // Returning here skips the default background below, so the tall image and the
                // default one never load in the same pass.
                return@launch
            }

            (ui.findViewById<ImageView>(R.id.ivInfoBg))?.also {
                it.loadImage("https://static.example/hitch_passenger_title_bg.webp")
            }
        }
    }

    /**
     * Wires the detail observer first and the llAmount click flow second; both are bound to this
     * owner's lifecycle.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        viewModel.passengerOrderDetail.observe(this) { it ->
            setTitleViews()
            it?.let { it ->

                val titleInfoLayout = ui.findViewById<ConstraintLayout>(R.id.clTitleInfo)

                titleInfoLayout.show()

                setAddress(it)
                ui.findViewById<TextView>(R.id.tvStartTime)
                    .apply {
                        // The server string wins when present; only an empty or null
                        // planStartTimeStr falls back to formatting planStartTime.
                        text =
                            if (it.planStartTimeStr.isNullOrEmpty())
                                HitchDateUtils.formatDateTimeLabel(it.planStartTime)
                            else
                                (it.planStartTimeStr ?: "")
                    }
                ui.findViewById<TextView>(R.id.tvSeatCount).apply {
                    text = "${it.passengerCount}人"
                }

                ui.findViewById<TextView>(R.id.tvPoolStatus)
                    .apply {
                        // A non-empty producerValueAddedType replaces the pooling text entirely;
                        // getPoolingText is used only when that field is empty or null.
                        text = if (it.producerValueAddedType.isNotNullOrEmpty()) {
                            it.producerValueAddedType
                        } else {
                            getPoolingText(
                                context,
                                it.poolStatus
                            )
                        }
                    }

                //高速显示
                val isVisibleHighway =
                    it.highwayFeeInfo?.highwayFeeBearText?.let { s ->
                        if (s.isNotEmpty()) {
                            // The let yields true for a non-empty text, null for an empty one, and
                            // the elvis turns both null text and empty text into false, e.g. ""
                            // gives false and hides the tag below.
                            ui.findViewById<View>(com.alipay.mobile.antui.R.id.divider).show()
                            ui.findViewById<TextView>(R.id.tvHighwayTag).show()
                            ui.findViewById<TextView>(R.id.tvHighwayTag).text =
                                s

                            true
                        } else {
                            null
                        }
                    } ?: run {
                        false
                    }
                if (!isVisibleHighway) {
                    ui.findViewById<View>(com.alipay.mobile.antui.R.id.divider).gone()
                    ui.findViewById<TextView>(R.id.tvHighwayTag).gone()
                }
                //订单状态为60时,获取订单价格进行显示
                if (it.status == 60) {
                    ui.findViewById<LinearLayout>(R.id.llAmount).show()
                    // llAmount is shown and then hidden again when the new price row applies, so
                    // the old row stays visible only while showPrice is not true.
                    if (it.paxPayablePriceInfo?.showPrice == true) {
                        // 展示新价格行时隐藏旧价格行
                        ui.findViewById<LinearLayout>(R.id.llAmount).hide()
                    }
                    TypefacesTools.getTypeface(context)?.let { tf ->
                        ui.findViewById<TextView>(R.id.tvAmount).typeface = tf
                    }
                    // With poolStatus 4, payPoolPrice false, poolDifferenceFee 500 and
                    // passengerProPayPrice 3000, the amount is 3000 when hasPostPay is 1 and
                    // hasPayPostOrder is 0, otherwise 2500. Outside that case a positive
                    // passengerFarePrice wins, else passengerProPayPrice.
                    val amount = when {
                        it.poolStatus == 4 && it.priceInfo?.payPoolPrice == false && (it.priceInfo?.poolDifferenceFee
                                ?: 0) > 0 -> {
                            if (it.hasPostPay == 1 && it.hasPayPostOrder == 0) {
                                it.priceInfo?.passengerProPayPrice
                            } else {
                                it.priceInfo?.passengerProPayPrice?.minus(
                                    it.priceInfo?.poolDifferenceFee ?: 0
                                )
                            }
                        }
                        (it.priceInfo?.passengerFarePrice ?: 0) > 0 -> it.priceInfo?.passengerFarePrice
                        else -> it.priceInfo?.passengerProPayPrice
                    }
                    // freeAmount is subtracted only when it is positive and not larger than the
                    // amount, e.g. 2500 - 1000 = 1500, while a freeAmount of 3000 leaves 2500
                    // unchanged.
                    val finalAmount = if (it.freeOrderCitySwitch == true) {
                        val freeAmount =
                            it.priceInfo?.freeAmount?.toInt()
                        if (freeAmount != null
                            && freeAmount > 0 && amount != null && amount >= freeAmount
                        ) {
                            amount - freeAmount
                        } else {
                            amount
                        }
                    } else {
                        amount
                    }

                    // A null amount leaves the text null and so clears the field.
                    ui.findViewById<TextView>(R.id.tvAmount).text =
                        finalAmount?.run { formatFenToYuan() }
                } else {
                    ui.findViewById<LinearLayout>(R.id.llAmount).hide()
                }

                // Reduces paxPayablePriceInfo to non-null only when showPrice is exactly true;
                // false or null both fall through to hiding llAmountNew.
                val amountDetail =
                    it.paxPayablePriceInfo?.let { info ->
                        if (info.showPrice == true) {
                            info
                        } else null
                    }
                amountDetail?.let { a ->
                    ui.findViewById<ImageView>(R.id.ivPriceIcon)
                        .loadUrl("https://static.example/hitch_icon_amount_detail_new.png")
                    ui.findViewById<LinearLayout>(R.id.llAmountNew).setVisible(true)
                    ui.findViewById<TextView>(R.id.tvAmountNew)
                        .also {
                            it.text = a.payableAmount
                        }

                    val url = a.priceDetailUrl
                    ui.findViewById<LinearLayout>(R.id.llAmountNew)
                        .setOnClickListener {
                            // url is captured when the detail is bound, so a later detail rebinds
                            // the listener with its own url; a null url makes the click do
                            // nothing.
                            if (url != null) {
                                HitchWebStarter.startUrl(context, url)
                            }
                        }
                } ?: run { ui.findViewById<LinearLayout>(R.id.llAmountNew).setVisible(false) }

                // Tags and the hitch-time row are exclusive: tags present hide llHitchTime, no
                // tags show it and hide passengerTagRT.
                it.passengerTags?.let {
                    ui.findViewById<RichTextView>(R.id.passengerTagRT).setVisible(true)
                    ui.findViewById<LinearLayout>(R.id.llHitchTime).setVisible(false)
                    ui.findViewById<RichTextView>(R.id.passengerTagRT).setRichText(it)
                } ?: run {
                    ui.findViewById<RichTextView>(R.id.passengerTagRT).setVisible(false)
                    ui.findViewById<LinearLayout>(R.id.llHitchTime).setVisible(true)
                }

            }
        }

        // The click flow is launched in lifecycleScope, so collection stops with that scope; each
        // click reads the latest detail rather than one captured at bind time.
        ui.findViewById<LinearLayout>(R.id.llAmount)
            .click()
            .onEach {
            // The total here uses its own rule, separate from the amount shown in tvAmount, and
            // the free-order deduction is not applied.
            val detail = viewModel.passengerOrderDetailValue
            val priceInfo = detail?.priceInfo
            var totalFee =
                if ((priceInfo?.passengerFarePrice ?: 0) > 0) priceInfo?.passengerFarePrice
                else priceInfo?.passengerProPayPrice
            // 拼车且未按拼车价支付时,总价扣除拼车差价
            if (detail?.poolStatus == 4 && priceInfo?.payPoolPrice == false) {
                // This overrides the fare-price choice above whenever the pool condition holds,
                // e.g. proPay 3000 and poolDifferenceFee 500 give 2500 even if passengerFarePrice
                // is positive.
                totalFee = (priceInfo?.passengerProPayPrice ?: 0) - (priceInfo?.poolDifferenceFee ?: 0)
            }
            // Same rule as setAddress: equal or both-null city codes count as the same city, sent
            // as paxIsCrossCity "0".
            val isSameCity =
                detail?.startPosition?.cityCode == detail?.endPosition?.cityCode
            val priceDetailUrl = HitchH5Helper.getH5Url("hitch-price-detail").appendUserParams()
            // Numeric fields default to 0 and missing strings to empty. Free-text values such as
            // ruleUrl and the holiday text and icon are URL-encoded as UTF-8 before
            // appendQueryParams adds them.
            val h5AppendParams = arrayListOf(
                "role" to "1",
                "distance" to "${detail?.distance ?: 0}",
                "status" to "${detail?.status ?: 0}",
                "poolStatus" to "${detail?.poolStatus ?: 0}",
                "peopleNum" to "${detail?.passengerCount ?: 0}",
                "mileageNoLongDisPrice" to "${priceInfo?.mileageNoLongDisPrice ?: 0}",
                "thanksFee" to "${priceInfo?.thanksFee ?: 0}",
                "discountFee" to "${priceInfo?.discount ?: 0}",
                "totalFee" to "${totalFee ?: 0}",
                "poolDifferenceFee" to "${priceInfo?.poolDifferenceFee ?: 0}",
                "ruleUrl" to URLEncoder.encode(priceInfo?.ruleUrl ?: "", "UTF-8"),
                "paxIsCrossCity" to if (isSameCity) "0" else "1",
                "passengerJourneyGuid" to (detail?.orderGuid ?: ""),
                "driverHolidayServiceFee" to "${priceInfo?.holidayServiceFeeInfo?.driverHolidayServiceFee ?: 0}",
                "holidayFeeText" to URLEncoder.encode(
                    priceInfo?.holidayServiceFeeInfo?.holidayFeeText ?: "",
                    "UTF-8"
                ),
                "showHolidayFee" to HolidayServiceFeeInfo.showHolidayFee(priceInfo?.holidayServiceFeeInfo?.showHolidayFee),
                "holidayFeeIcon" to URLEncoder.encode(
                    priceInfo?.holidayServiceFeeInfo?.holidayFeeIcon ?: "",
                    "UTF-8"
                ),
                "paxHolidayServiceFee" to "${priceInfo?.holidayServiceFeeInfo?.paxHolidayServiceFee ?: 0}"
            )
            HitchWebStarter.startUrl(
                context, priceDetailUrl.appendQueryParams(h5AppendParams)
            )

            // The tracked price is paxProPayPrice only when hasPostPay is 0 and prePayFlag is set,
            // otherwise passengerFarePrice or 0; a missing detail also gives 0.
            val curPrice = viewModel.passengerOrderDetailValue?.let { detail ->
                 if (detail.hasPostPay == 0 && detail.prePayFlag) detail.paxProPayPrice
                 else detail.priceInfo?.passengerFarePrice ?: 0
            } ?: 0

            // The map from buildUbtParams is changed in place to add price before it is attached
            // to the event.
            val pvPair = ubtViewModel.buildUbtParams()
            pvPair["price"] = "$curPrice"

            // Tracking happens only when putAllBusinessInfo returns a non-null event.
            DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PRICE_INFO_AFTER
                .putAllBusinessInfo(pvPair)?.also {
                    HiUBT.getInstance().track(it)
                }

        }.launchIn(lifecycleScope)
    }
}
