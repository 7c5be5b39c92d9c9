package com.cytavel.ecoexpress.business.taxi.orderProcess.module

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider

import com.cytavel.eco.ubt.event.EcoClickEvent
import com.cytavel.eco.ubt.event.EcoCustomEvent
import com.cytavel.eco.ubt.event.EcoExposeEvent
import com.cytavel.eco.ubt.event.EcoOthersEvent
import com.cytavel.eco.ubt.event.EcoPageEvent
import com.cytavel.eco.ubt.event.EcoPageOutEvent
import com.cytavel.eco_middle_business.data.business.common.model.EcoAddrInfo
import com.cytavel.ecoexpress.business.common.data.order.model.EcoModifyDestinationRes
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.ext.highlightBracketText
import com.cytavel.ecoexpress.business.common.home.search.toLatLng
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxClickEventValues
import com.cytavel.ecoexpress.business.common.ubt.EcoPaxExposeEventValues
import com.cytavel.ecoexpress.business.common.utils.AggTaxiUtils
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiDriverScoreInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.AggTaxiOrderProcessDriverInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.model.OrderPriceInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.module.proinfo.IAggTaxiOrderProInfo
import com.cytavel.ecoexpress.business.taxi.orderProcess.view.AggTaxiProOrderOperateDialog
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.vehicleplatform.utils.showToast
import com.cytavel.vehicleplatform.utils.formatPrice
import com.cytavel.vehicleplatform.utils.toSafeInt
import com.cytavel.vehicleplatform.view.dialog.VehicleBottomDescriptionDialog
import java.util.HashMap

class AggTaxiOrderProInfo :
    EcoSubActModule() {

    private lateinit var container2: ViewGroup

    /**
     * The ViewModel is scoped to the activity, so every module that asks for AggTaxiOrderProcessVm
     * from the same activity gets the same instance. It is lazy so that activity is first read on
     * use, not at construction.
     */
    private val lazyVm: Lazy<AggTaxiOrderProcessVm> = lazy {
        ViewModelProvider(activity).get(AggTaxiOrderProcessVm::class.java)
    }

    private var proInfoListener: IAggTaxiOrderProInfo? = null

    private var operateDialog: AggTaxiProOrderOperateDialog? = null

    private var addrInfo: EcoAddrInfo? = null

    //修改目的地确认弹窗
    private var bottomDescriptionDialog: VehicleBottomDescriptionDialog? = null

    /**
     * Delegates to lazyVm, so the provider runs once on first access and later reads reuse that
     * instance.
     */
    private val vm by lazyVm

    /**
     * Shows the modify-destination confirm dialog. If one is already showing, it only refreshes
     * its texts instead of stacking a second dialog.
     */
    fun showModifyDestinationDialog(modifyResult: EcoModifyDestinationRes){
        // Builds an HTML title: a bold address line and price line separated by <br>. Text
        // bracketed by '<' and '>' in each title goes to highlightBracketText with its own colour.
        val mainTitle = "<b>${modifyResult.addressMainTitle.highlightBracketText("#149F90", '<', '>')}<br>${modifyResult.priceMainTitle.highlightBracketText("#FFA526", '<', '>')}</b>"
        val descriptionTextList = modifyResult.modifyDestSubTitle
        // Creates a new dialog unless the current one reports isShowing; a null dialog also counts
        // as not showing.
        if (bottomDescriptionDialog?.isShowing != true) {
            // A null amountFee becomes an empty string here, and the positive button converts it
            // with toSafeInt.
            val amountFeeText = modifyResult.priceInfo?.amountFee ?: ""
            bottomDescriptionDialog = VehicleBottomDescriptionDialog.instance().apply {
                setMainTitle(mainTitle)
                if (descriptionTextList != null) {
                    setDescriptionTextList(descriptionTextList)
                }

                // Confirm applies the fee captured when this dialog was created, then tracks the
                // click with isConfirm "1".
                setPositiveButtonListener {
                    applyAmountFee(amountFeeText.toSafeInt())
                    val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_DIALOG
                    clickEvent.setBusinessInfo(HashMap<String, String>().apply {
                        put("pax_order_id", vm.getOrderId())
                        put("isConfirm", "1")
                    })
                    val businessInfo = clickEvent.businessInfo
                    // EcoOthersEvent is sent as a point event. Every other kind is mapped to a
                    // HiUBT event by class below.
                    if ((clickEvent as Any) is EcoOthersEvent) {
                        val othersEvent = clickEvent as Any as EcoOthersEvent
                        val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                        pointEvent.putAllBusinessInfo(businessInfo)
                        HiUBT.getInstance().track(pointEvent)
                    } else {
                        val eventClass = clickEvent.javaClass
                        // Branches are tried in order and the first class check that passes wins,
                        // so reordering them changes which event type is sent.
                        val ubtEvent: BaseUbtEvent? = when {
                            eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                                val pageEvent = clickEvent as Any as EcoPageEvent
                                val pageViewEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                                pageViewEvent.putAllBusinessInfo(businessInfo)
                                pageViewEvent
                            }
                            eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                                val pageOutEvent = clickEvent as Any as EcoPageOutEvent
                                val pageViewOutEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                                pageViewOutEvent.putAllBusinessInfo(businessInfo)
                                pageViewOutEvent
                            }
                            eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                                val clickButtonEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                                clickButtonEvent.putAllBusinessInfo(businessInfo)
                                clickButtonEvent
                            }
                            eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                                val ecoExposeEvent = clickEvent as Any as EcoExposeEvent
                                val exposeUbtEvent = ExposeEvent(
                                    ecoExposeEvent.categoryId,
                                    ecoExposeEvent.pageId,
                                    ecoExposeEvent.moduleId,
                                    ecoExposeEvent.contentId,
                                    ecoExposeEvent.exposureTimes
                                )
                                exposeUbtEvent.putAllBusinessInfo(businessInfo)
                                exposeUbtEvent
                            }
                            eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                                val customEvent = clickEvent as Any as EcoCustomEvent
                                val customUbtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                                customUbtEvent.putAllBusinessInfo(businessInfo)
                                customUbtEvent
                            }
                            else -> null
                        }
                        // A kind that matched no branch yields null and is dropped without
                        // tracking.
                        if (ubtEvent != null) {
                            HiUBT.getInstance().track(ubtEvent)
                        }
                    }
                }
                // Cancel reverts the modification first, then tracks the same click event with
                // isConfirm "0".
                setNegativeButtonListener {
                    cancelModifyDestination()
                    val clickEvent = EcoPaxClickEventValues.ECO_CLICK_PAX_CHANGE_DEST_DIALOG
                    clickEvent.setBusinessInfo(HashMap<String, String>().apply {
                        put("pax_order_id", vm.getOrderId())
                        put("isConfirm", "0")
                    })
                    val businessInfo = clickEvent.businessInfo
                    if ((clickEvent as Any) is EcoOthersEvent) {
                        val othersEvent = clickEvent as Any as EcoOthersEvent
                        val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                        pointEvent.putAllBusinessInfo(businessInfo)
                        HiUBT.getInstance().track(pointEvent)
                    } else {
                        val eventClass = clickEvent.javaClass
                        val ubtEvent: BaseUbtEvent? = when {
                            eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                                val pageEvent = clickEvent as Any as EcoPageEvent
                                val pageViewEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                                pageViewEvent.putAllBusinessInfo(businessInfo)
                                pageViewEvent
                            }
                            eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                                val pageOutEvent = clickEvent as Any as EcoPageOutEvent
                                val pageViewOutEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                                pageViewOutEvent.putAllBusinessInfo(businessInfo)
                                pageViewOutEvent
                            }
                            eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                                val clickButtonEvent = ClickButtonEvent(clickEvent.categoryId, clickEvent.pageId, clickEvent.buttonName)
                                clickButtonEvent.putAllBusinessInfo(businessInfo)
                                clickButtonEvent
                            }
                            eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                                val ecoExposeEvent = clickEvent as Any as EcoExposeEvent
                                val exposeUbtEvent = ExposeEvent(
                                    ecoExposeEvent.categoryId,
                                    ecoExposeEvent.pageId,
                                    ecoExposeEvent.moduleId,
                                    ecoExposeEvent.contentId,
                                    ecoExposeEvent.exposureTimes
                                )
                                exposeUbtEvent.putAllBusinessInfo(businessInfo)
                                exposeUbtEvent
                            }
                            eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                                val customEvent = clickEvent as Any as EcoCustomEvent
                                val customUbtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                                customUbtEvent.putAllBusinessInfo(businessInfo)
                                customUbtEvent
                            }
                            else -> null
                        }
                        if (ubtEvent != null) {
                            HiUBT.getInstance().track(ubtEvent)
                        }
                    }
                }
                show(this@AggTaxiOrderProInfo.fragmentManager)
                // With cancelable off, back press and outside taps do not dismiss the dialog, so
                // it only closes through the two buttons.
                setCancelable(false)
                // Exposure is tracked only when a new dialog is created; the refresh branch below
                // sends no exposure event.
                val exposeEvent = EcoPaxExposeEventValues.ECO_PAX_CHANGE_DEST_DIALOG
                exposeEvent.setBusinessInfo(HashMap<String, String>().apply {
                    put("pax_order_id", vm.getOrderId())
                })
                val businessInfo = exposeEvent.businessInfo
                if ((exposeEvent as Any) is EcoOthersEvent) {
                    val othersEvent = exposeEvent as Any as EcoOthersEvent
                    val pointEvent = BasePointUbtEvent(othersEvent.pointId, othersEvent.categoryId)
                    pointEvent.putAllBusinessInfo(businessInfo)
                    HiUBT.getInstance().track(pointEvent)
                } else {
                    val eventClass = exposeEvent.javaClass
                    val ubtEvent: BaseUbtEvent? = when {
                        eventClass.isAssignableFrom(EcoPageEvent::class.java) -> {
                            val pageEvent = exposeEvent as Any as EcoPageEvent
                            val pageViewEvent = PageViewEvent(pageEvent.categoryId, pageEvent.pageId)
                            pageViewEvent.putAllBusinessInfo(businessInfo)
                            pageViewEvent
                        }
                        eventClass.isAssignableFrom(EcoPageOutEvent::class.java) -> {
                            val pageOutEvent = exposeEvent as Any as EcoPageOutEvent
                            val pageViewOutEvent = PageViewOutEvent(pageOutEvent.categoryId, pageOutEvent.pageId)
                            pageViewOutEvent.putAllBusinessInfo(businessInfo)
                            pageViewOutEvent
                        }
                        eventClass.isAssignableFrom(EcoClickEvent::class.java) -> {
                            val ecoClickEvent = exposeEvent as Any as EcoClickEvent
                            val clickButtonEvent = ClickButtonEvent(ecoClickEvent.categoryId, ecoClickEvent.pageId, ecoClickEvent.buttonName)
                            clickButtonEvent.putAllBusinessInfo(businessInfo)
                            clickButtonEvent
                        }
                        eventClass.isAssignableFrom(EcoExposeEvent::class.java) -> {
                            val exposeUbtEvent = ExposeEvent(
                                exposeEvent.categoryId,
                                exposeEvent.pageId,
                                exposeEvent.moduleId,
                                exposeEvent.contentId,
                                exposeEvent.exposureTimes
                            )
                            exposeUbtEvent.putAllBusinessInfo(businessInfo)
                            exposeUbtEvent
                        }
                        eventClass.isAssignableFrom(EcoCustomEvent::class.java) -> {
                            val customEvent = exposeEvent as Any as EcoCustomEvent
                            val customUbtEvent = CustomUbtEvent(customEvent.eventId, customEvent.categoryId)
                            customUbtEvent.putAllBusinessInfo(businessInfo)
                            customUbtEvent
                        }
                        else -> null
                    }
                    if (ubtEvent != null) {
                        HiUBT.getInstance().track(ubtEvent)
                    }
                }
            }
        }else{
            // Only the texts are replaced here. The button listeners set on creation stay as they
            // were.
            bottomDescriptionDialog?.apply {
                setMainTitle(mainTitle)
                setDescriptionTextList(descriptionTextList)
                refreshData()
            }
        }
    }

    fun refreshProcess() {
        vm.refreshOrderDetail()
    }

    /**
     * 是否可以修改起点
     */
    fun canModifyStartPoint(remainingDistance: Float, result: EcoOrderDetailResult): Boolean {
        // Start point changes are considered only when status equals 20; any other status returns
        // false.
        return if (result.status == 20) {
            val showMdfStartBtn = result.modifyStartPoint?.showModifyStartPoint == true
            // A null modifyStartPoint also lands here, because the safe call compared to true is
            // false.
            if (!showMdfStartBtn) {
                return false
            }
            //距离在设定值 不允许修改
            return remainingDistance > result.modifyStartPoint.modifyStartPointDriverDistance
        } else {
            false
        }
    }

    /**
     * Needs both a current location and addrInfo to request the change with the given fee.
     */
    fun searchAddrAt(amountFee: Int) {
        // The elvis applies to the result of the whole run block. When addrInfo is null the block
        // yields null, so the location-failure toast also shows then.
        LocationManager.getInstance().curLocation?.run {
            val location = this
            addrInfo?.run {
                vm.modifyDestination(amountFee, toLatLng(location), this)
            }
        } ?: activity.showToast(activity.getString(R.string.eco_location_fail))
    }

    fun showOrderOperateDialog() {
        // Returns early so that a second operate dialog is not stacked over one already showing.
        if (operateDialog?.isShowing == true) return
        operateDialog = AggTaxiProOrderOperateDialog().apply {
            // setData is skipped while the order detail LiveData has no value yet. The dialog is
            // still shown.
            vm.getOrderDetailLiveData().value?.let {
                setData(it)
            }
            setOnItemClick {
                setPaxType(it)
            }
            show(this@AggTaxiOrderProInfo.fragmentManager)
        }
    }

    /**
     * Maps the order detail into the driver card model. Each optional driverInfo field becomes
     * null when driverInfo is absent.
     */
    fun buildDriverInfo(orderInfoResult: EcoOrderDetailResult): AggTaxiOrderProcessDriverInfo {
        val driverStatus = orderInfoResult.detailStatus
        val plateInfo = getVehiclePlateInfo(orderInfoResult)
        val skuType = AggTaxiUtils.isTaxiPlatform(orderInfoResult.skuPlatformType)
        val skuName = orderInfoResult.skuName
        val driverType = getDriverTypeName(orderInfoResult)
        // Falls back to a fixed car image when the driver has no carImageUrl.
        val skuLogo = orderInfoResult.driverInfo?.carImageUrl ?: "https://resource.example/agg_taxi_order_process_car_white.png"
        val driverScoreInfo = buildDriverScoreInfo(orderInfoResult)
        val finishCover = orderInfoResult.driverInfo?.avatar
        val statusShowText = orderInfoResult.orderStatusText
        // The passenger price is passed through formatPrice before display; the coupon text and
        // detail URL are taken as built.
        val priceInfo = OrderPriceInfo(
            getPaxPrice = getPaxPrice(orderInfoResult).formatPrice(),
            couponRemissionInfo = buildCouponRemissionText(orderInfoResult),
            priceDetailUrl = orderInfoResult.priceInfo?.priceDetailUrl
        )
        val needPay = orderInfoResult.needPay()
        val operateInfo = orderInfoResult.toolInfo
        val driverId = orderInfoResult.driverInfo?.driverId
        val processId = orderInfoResult.autoDriverSku
        val vehicleColor = orderInfoResult.driverInfo?.vehicleColor
        val vehicleCode = orderInfoResult.driverInfo?.vehicleCode

        return AggTaxiOrderProcessDriverInfo(
            detailStatus = driverStatus,
            plateInfo = plateInfo,
            skuType = skuType,
            skuName = skuName,
            driverType = driverType,
            skuLogo = skuLogo,
            finishCover = finishCover,
            scoreInfo = driverScoreInfo,
            statusShowText = statusShowText,
            priceInfo = priceInfo,
            needPay = needPay,
            operateInfo = operateInfo,
            driverId = driverId,
            processId = processId,
            vehicleColor = vehicleColor,
            vehicleCode = vehicleCode
        )
    }

    fun bindSignBannerData(orderInfoResult: EcoOrderDetailResult) {
        // Binds nothing when the sign banner view is null.
        getPayAfterRideSignBannerView()?.bindData(orderInfoResult)
    }

    /**
     * With no proInfoListener, deScribeText is null and both flags are false, because each flag is
     * compared with true.
     */
    fun buildDriverScoreInfo(it: EcoOrderDetailResult): AggTaxiDriverScoreInfo {
        return AggTaxiDriverScoreInfo(
            name = it.driverInfo?.name,
            deScribeText = proInfoListener?.getDescribeText(activity,it.driverInfo),
            isDriverEncourRide = proInfoListener?.isDriverEncourageRide(it.driverInfo) == true,
            originAndName =  proInfoListener?.isShowOriginAndName(it.driverInfo) == true
        )
    }

    companion object

}
