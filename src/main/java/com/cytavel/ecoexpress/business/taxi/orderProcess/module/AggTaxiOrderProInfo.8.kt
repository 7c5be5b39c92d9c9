package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.graphics.Color
import android.text.Html
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.biztoolkit.basis.obj.string.highlightBetween
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.eco_middle_business.business.contactFailed.manager.PassiveContactFailedManager
import com.cytavel.eco_middle_business.business.pay.model.EcoPayEntity
import com.cytavel.eco_middle_business.business.phone.call.EcoMakeCallAction
import com.cytavel.eco_middle_business.util.Spanny
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.contactFailed.PhoneBindingTipsChecker
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.proinfo.IAggTaxiOrderProInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.ubt.AggTaxiOrderProcessUbtHelper
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderPriceView
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.PerceptionInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.ecoexpress.business.taxi.payAfterRide.view.EcoPayAfterRideSignBannerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.payment.config.HLPHPaymentABManager
import com.cytavel.hlph.payment.manager.model.HLPHPaymentCouponPackageInfo
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.support.kotlin.extensions.launchAtInterval
import com.cytavel.userbundle.receiver.ChangeMobileReceiver
import com.cytavel.vehicleplatform.utils.toPriceText

class AggTaxiOrderProInfo : EcoSubActModule() {

    companion object

    var proInfoListener: IAggTaxiOrderProInfo? = null

    val infoTextView: TextView by lazy { TextView(context) }

    val vm: AggTaxiOrderProcessVm by lazy {
        // Scoped to the activity, so every module of the same activity shares this instance.
        ViewModelProvider(activity).get(AggTaxiOrderProcessVm::class.java)
    }

    val makeCallAction: EcoMakeCallAction by lazy { EcoMakeCallAction(activity) }

    val poiPageStarter: PoiPageStarter by lazy { PoiPageStarter(activity) }

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var changeMobileReceiver: ChangeMobileReceiver

    val phoneBindingTipsChecker: PhoneBindingTipsChecker by lazy { PhoneBindingTipsChecker(activity) }

    val passiveContactFailedManager: PassiveContactFailedManager by lazy { PassiveContactFailedManager(activity) }

    /**
     * The view is looked up on every access. The cast throws if the id resolves to another view
     * type.
     */
    val payAfterRideBannerView: EcoPayAfterRideSignBannerView
        get() = getViewFinder().getView(R.id.payAfterRideOpeningBannerView) as EcoPayAfterRideSignBannerView

    val priceView: AggTaxiProOrderPriceView
        get() = getViewFinder().getView(R.id.proOrderPriceView) as AggTaxiProOrderPriceView

    fun noOp() {}

    fun clickInsurance() {
        // The click is logged before branching, so both paths record it. Auto-driver orders only
        // show a toast instead of opening the viewer.
        AggTaxiOrderProcessUbtHelper.ubtClickInsurance(vm.getOrderDetail().value)
        if (vm.getOrderDetail().value?.autoDriverSku == true) {
            showToast(activity.getString(R.string.eco_order_process_toast_insurance))
        } else {
            vm.launchInsuranceViewer(1, vm.getOrderId())
        }
    }


    // -----------------------------------车辆信息--------------------------------------

    fun getVehiclePlateInfo(orderDetail: EcoOrderDetailResult): String {
        // No driver info yields "". When the color is shown, the result is plate and color joined
        // by "·".
        return orderDetail.driverInfo?.run {
            if (shouldShowVehicleColor(orderDetail.status, this)) {
                "$vehiclePlateNum·${vehicleColorType}"
            } else {
                vehiclePlateNum
            }
        } ?: ""
    }


    // -------------------------------感知信息-------------------------------
    fun buildPerceptionInfos(orderDetail: EcoOrderDetailResult): List<PerceptionInfo> {
        // The list order is fixed: bargain notice first, then highway fee, then notice title.
        // Empty texts are skipped, so the list may be empty.
        val perceptionList = mutableListOf<PerceptionInfo>()

        // hasText() does not smart-cast, hence the ?: "" fallback. The text between '<' and '>' is
        // coloured.
        if (orderDetail.bargainNoticeText.hasText()) {
            perceptionList.add(PerceptionInfo(highlightText(orderDetail.bargainNoticeText
                    ?: "", "#FE5D00"), false, 2, 3))
        }
        if (orderDetail.highwayFeeBannerText.hasText()) {
            perceptionList.add(
                PerceptionInfo(
                    highlightTollsText(orderDetail.highwayFeeBannerText
                        ?: "", "#00A393"),
                    orderDetail.openOnlinePayHighwayFee,
                    1,
                    2)
            )
        }
        if (orderDetail.noticeTitle.hasText()) {
            perceptionList.add(PerceptionInfo(orderDetail.noticeTitle, false, 3, 1))
        }

        return perceptionList
    }

    fun highlightText(text: String, highLightColor: String): CharSequence{
        return text.highlightBetween( '<', '>',Color.parseColor(highLightColor))
    }

    fun highlightTollsText(text: String, highLightColor: String): CharSequence{
        return text.highlightBetween(
                '<',
                '>', Color.parseColor(highLightColor),
                { }
        )

    }

    fun getDriverTypeName(orderDetail: EcoOrderDetailResult): String?{
        return if (orderDetail.autoDriverSku){
            orderDetail.driverInfo?.typeName ?: ""
        }else{
            // Non-auto-driver orders depend on the listener. With no listener set, the result is
            // null.
            proInfoListener?.getDriverTypeName(orderDetail.driverInfo)
        }
    }

    // -------------------------------优惠减免信息-------------------------------
    fun buildCouponRemissionText(orderDetail: EcoOrderDetailResult?): Spanny {
        val stringBuilder = Spanny()
        val priceInfo = orderDetail?.priceInfo
        val totalRemissionFee = priceInfo?.totalRemissionFee ?:0
        val couponSalePrice = orderDetail?.priceInfo?.couponSalePrice ?:0
        // A missing or non-positive remission fee returns an empty Spanny. A positive sale price
        // switches to the combined pack-and-discount text.
        if ((totalRemissionFee > 0)) {
            if((couponSalePrice > 0)) {
                stringBuilder.append(Html.fromHtml(context.getString(R.string.eco_include_ticket_combo,(couponSalePrice).toPriceText(),(totalRemissionFee).toPriceText())))
            } else {
                stringBuilder.append(Html.fromHtml(context.getString(R.string.eco_coupon_cost,(totalRemissionFee).toPriceText()+context.getString(R.string.eco_unit_yuan))))
            }
        }
        return stringBuilder
    }

    fun getPaxPrice(orderDetail: EcoOrderDetailResult?): Int {
        // For an aggregated taxi order at status 60, the pax price is the outstanding difference
        // when the passenger must fill it, otherwise the fare. Any other order uses paxFeeNoPool.
        // A missing order or price info gives 0.
        return if (orderDetail?.isAggTaxiOrder == true && orderDetail?.status == 60) {
            orderDetail?.priceInfo?.let { info ->
                if (info.passengerNeedFillPriceDiff) {
                    info.passengerNeedPayPriceDiff
                } else info.passengerFarePrice
            }
        } else {
            orderDetail?.priceInfo?.paxFeeNoPool
        } ?: 0
    }

    /**
     * True only for statuses 20, 60 and -1, and then only when needPay() also holds. Any other
     * status never needs payment here.
     */
    fun needPayAtStatus(orderDetail: EcoOrderDetailResult) =
            orderDetail.run {
                (status == 20 && orderDetail.needPay())
                        || (status == 60 && orderDetail.needPay())
                        || (status == -1 && orderDetail.needPay())
            }

    fun goPay() {
        //防抖动
        launchAtInterval {
            val payEntity = EcoPayEntity().apply {
                paxOrderGuid = vm.getOrderId()
                paySubject = "pax"
                // Once the order is evaluated, freePay is always false, whatever agreePay says.
                freePay = if (!vm.isEvaluated()) {
                    vm.getOrderDetail().value?.agreePay ?: false
                } else false
                hzGuid = vm.getOrderDetail().value?.hzGuid ?: false
                hzGuidType = vm.getOrderDetail().value?.hzGuidType ?: ""
                // Price is set only when order detail is present. Otherwise the entity keeps its
                // default.
                vm.getOrderDetail().value?.let { price = getPaxPrice(it) }
                payMainTitle = vm.getOrderDetail().value?.payMainTitle ?: ""
                paySubTitle = vm.getOrderDetail().value?.paySubTitle ?: ""
                ubt = EcoPayEntity.Ubt().apply {
                    orderGuid = vm.getOrderId()
                    orderStatus = EcoPayEntity.Ubt.ubtOrderStatus(vm.getOrderStatus().toString(),
                            vm.getOrderDetail().value?.hasPostPay, vm.getOrderDetail().value?.hasPayPostOrder, vm.getOrderDetail().value?.prePayFlag ?: false)
                    orderPayType = EcoPayEntity.Ubt.payType(vm.getOrderDetail().value?.hasPostPay)
                }

                paySceneId = "eco_pax_orderDetail_prePay"
                if (vm.getOrderDetail().value?.isPrePayRequired() == true || vm.getOrderDetail().value?.hasPostPayCreditDiff() == true) {// 需预付或者有历史行程欠款
                    paymentType = 5
                    // A null priceInfo leaves amount as an empty string rather than "0".
                    amount = vm.getOrderDetail().value?.priceInfo?.run {
                        passengerNeedPayPriceDiff.toString()
                    } ?: ""

                }

                //需使用优惠券优惠
                if (vm.getOrderDetail().value?.showCouponPackFlag == true) {
                    // The pros-and-cons flag is set whenever the pack flag is on. The coupon
                    // fields below are filled only when the dialog should show, so they may stay
                    // at their defaults.
                    couponPackageProsAndCons = 1
                    if (shouldShowDialog()) {
                        discount = vm.getOrderDetail().value?.couponPackInfo?.preUseCouponInfoVo?.discount ?: 0
                        couponBatch = vm.getOrderDetail().value?.couponPackInfo?.preUseCouponInfoVo?.batch ?: ""
                        couponGuid = vm.getOrderDetail().value?.couponPackInfo?.preUseCouponInfoVo?.guid ?: ""
                        skuId = vm.getOrderDetail().value?.couponPackInfo?.skuId ?: ""
                        couponOriginalPrice = vm.getOrderDetail().value?.couponPackInfo?.originalPrice ?: 0
                        couponSalePrice = vm.getOrderDetail().value?.couponPackInfo?.salePrice ?: 0
                        useCouponPackage = true
                        /**优惠券包来源*/
                        couponPackSource = "6_c"
                    }
                }
            }
            if (HLPHPaymentABManager.isHlphPayEnabled()) {
                // With the flag off, no coupon entity is passed. With the dialog hidden, the
                // entity only carries false plus empty values, so it does not describe a pack to
                // use.
                val couponEntity = if (vm.getOrderDetail().value?.showCouponPackFlag == true){
                    with(vm.getOrderDetail().value?.couponPackInfo) {
                        val showDialog = shouldShowDialog()
                        HLPHPaymentCouponPackageInfo(
                            showDialog,
                            if (showDialog) this?.skuId else null,
                            if (showDialog) this?.originalPrice ?: 0 else 0,
                            if (showDialog) this?.salePrice ?: 0 else 0,
                            if (showDialog) this?.preUseCouponInfoVo?.guid else null,
                            if (showDialog) this?.preUseCouponInfoVo?.batch else null,
                            if (showDialog) this?.preUseCouponInfoVo?.discount ?: 0 else 0,
                            1
                        )
                    }
                }else{
                    null
                }
                // Payment starts only while the activity is resumed. If it is paused, the call
                // waits instead of running in the background.
                activity.lifecycleScope.launchWhenResumed {
                    goPayCoroutine(payEntity, couponEntity)
                }
            } else {
                vm.launchGoPay(payEntity)
            }

            // This runs as soon as payment is dispatched. It does not wait for the payment to
            // finish.
            refreshOrderPrice()
        }

    }

}
