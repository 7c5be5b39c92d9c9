/*
 * Drives a passenger carpool order map fragment from the activity's order view models. In onCreate
 * it listens to ETA updates from the fragment and to LiveData on CarpoolPaxOrderVm and
 * CarpoolPaxOrderMapVm. Order details swap in a platform-specific ICarpoolPaxOrderMap and push its
 * order entity to the fragment. Pre-orders become a map entity built here, destination changes
 * move the end marker, padding is applied once the main thread is idle, and actual prices become a
 * styled bubble subtitle. onDestroy detaches the current map, removes the forever observer and
 * shuts down the network monitor.
 */
package com.cytavel.ecoexpress.business.carpool.order.module

import android.graphics.Color
import android.os.Looper
import android.os.MessageQueue
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.blankj.utilcode.util.ActivityUtils
import com.cytavel.eco.aac.EcoSubActModule
import com.cytavel.ecoexpress.business.carpool.order.module.map.ICarpoolPaxOrderMap
import com.cytavel.ecoexpress.business.carpool.order.vm.CarpoolPaxOrderMapVm
import com.cytavel.ecoexpress.business.carpool.order.vm.CarpoolPaxOrderVm
import com.cytavel.ecoexpress.business.common.data.order.model.AggTaxiFusionOrderDetailResult
import com.cytavel.ecoexpress.business.common.data.order.model.AggTaxiOrderActualPriceResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoModifyDestinationRes
import com.cytavel.ecoexpress.business.common.data.order.model.EcoModifyDestinationResult
import com.cytavel.ecoexpress.business.common.data.order.model.EcoOrderDetailResult
import com.cytavel.ecoexpress.business.common.home.platform.FakeBoldSpan
import com.cytavel.ecoexpress.business.common.utils.PaxLocationUploadUtils
import com.cytavel.ecoexpress.business.netMonitor.CarpoolNetMonitorHelperImpl
import com.cytavel.ecoexpress.business.netMonitor.INetMonitorHelper
import com.cytavel.hlph.map.fulfill.paxorder.HLPHVehiclePaxOrderEntity
import com.cytavel.hlph.map.fulfill.sctx.model.HLPHSCTXPosition
import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXPaxOrder
import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXPaxOrderEntity
import com.cytavel.hlph.map.paxorder.CarpoolPaxOrderDetailsMapFragment
import com.cytavel.magiccube.utils.isNotEmptyText
import com.cytavel.mapcommon.base.order.model.VehicleBubbleSubTitleEntity
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehicleplatform.utils.toDoubleSafely

import kotlin.LazyThreadSafetyMode

/**
 * Every call on mapFragment is null-safe, so with a null fragment the module only updates
 * view-model state and never draws anything.
 */
internal class CarpoolPaxOrderMap(activity: AppCompatActivity, private val mapFragment: CarpoolPaxOrderDetailsMapFragment?) : EcoSubActModule(activity) {

    /**
     * Both view models come from the activity's ViewModelProvider, so other modules of the same
     * activity share their state; NONE laziness assumes first access happens on one thread.
     */
    private val orderVm by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(activity).get(CarpoolPaxOrderVm::class.java) }
    private val vm by lazy(LazyThreadSafetyMode.NONE) { ViewModelProvider(activity).get(CarpoolPaxOrderMapVm::class.java) }
    /**
     * Null until the first pro order detail arrives, so showOrderEntity does nothing before then.
     */
    private var paxOrderMap: ICarpoolPaxOrderMap? = null
    /**
     * True only for the ETA event that brings the first valid duration while the stored duration
     * is still -1.
     */
    private var needsEtaUpdate = false

    /**
     * Registered with observeForever, so it ignores lifecycle and must be removed explicitly in
     * onDestroy.
     */
    private val orderObserver = Observer<EcoOrderDetailResult?> { result ->
        if (result?.isProOrder == true)
            showOrderEntity(result)
    }
    /**
     * Created with the module, initialised at the end of onCreate and dropped in onDestroy.
     */
    private var netMonitorHelper: INetMonitorHelper? = CarpoolNetMonitorHelperImpl(activity, mapFragment)

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        mapFragment?.observeEta(activity) { model ->
            model?.let {
                // Example: stored duration -1 and new duration 300 gives true; stored 120 and new
                // 300 gives false.
                needsEtaUpdate = orderVm.etaDuration() == -1 && it.duration.toInt() != -1
                orderVm.etaDistanceData().value = it.distance
                orderVm.updateEtaDuration(it.duration.toInt())
                if (needsEtaUpdate) {
                    val detailResult = orderVm.orderDetailData().value as EcoOrderDetailResult?
                    if (detailResult?.detailStatus == 2003) {
                        // The flag is cleared before refreshing, so this branch refreshes the
                        // detail once for that ETA event.
                        needsEtaUpdate = false
                        orderVm.refreshOrderDetail(1)
                    }
                }
            }
        }

        orderVm.orderDetailData().observe(activity, Observer<EcoOrderDetailResult> {
            if (it?.isProOrder == true) {
                // The previous map object is detached before being replaced, so only the newest
                // one stays attached.
                paxOrderMap?.onDetach()
                paxOrderMap = CarpoolPaxOrderModuleFactory.createPaxOrderMap(it.skuPlatformType)
                paxOrderMap?.onAttach(activity)
                PaxLocationUploadUtils.upload()
            }
        })
        // It is added after the activity-bound observer, and showOrderEntity uses whatever
        // paxOrderMap that observer last set.
        orderVm.orderDetailData().observeForever(orderObserver)
        orderVm.preOrderDetailData().observe(this, Observer<AggTaxiFusionOrderDetailResult?> {
            if (it != null && it.isPreOrder) {
                pushPreOrder(it)
                PaxLocationUploadUtils.upload()
            }
        })
        orderVm.modifyDestinationResultData().observe(this, Observer<EcoModifyDestinationResult?> {
            if (it != null) {
                // The end position is rebuilt from modifyDestinationData, not from the result
                // itself; each missing field falls back to an empty string or 0.0.
                val entity = HLPHSCTXPosition().apply {
                    poiId = (orderVm.modifyDestinationData().value as EcoModifyDestinationRes?)?.modifyEndPosition?.poiId ?: ""
                    lat = (orderVm.modifyDestinationData().value as EcoModifyDestinationRes?)?.modifyEndPosition?.lat?.toDouble() ?: 0.0
                    lng = (orderVm.modifyDestinationData().value as EcoModifyDestinationRes?)?.modifyEndPosition?.lon?.toDouble() ?: 0.0
                    longAddress = (orderVm.modifyDestinationData().value as EcoModifyDestinationRes?)?.modifyEndPosition?.longAddr?.toString() ?: ""
                    poiType = (orderVm.modifyDestinationData().value as EcoModifyDestinationRes?)?.modifyEndPosition?.poiType?.toString() ?: ""
                    shortAddress = (orderVm.modifyDestinationData().value as EcoModifyDestinationRes?)?.modifyEndPosition?.shortAddr?.toString() ?: ""
                    adCode = (orderVm.modifyDestinationData().value as EcoModifyDestinationRes?)?.modifyEndPosition?.adCode ?: ""
                }
                mapFragment?.updateEndPosition(entity)
                // After moving the end marker the order detail is fetched again.
                orderVm.refreshOrderDetail()
            }
        })
        vm.paddingRefreshData().observe(activity,
            Observer<Void?> {
                mapFragment?.let {
                    // Re-applies the last stored padding on each refresh signal, using 0 for any
                    // side with no value.
                    it.updateMapPadding(IVehicleMap.Padding(vm.padding.value?.left
                            ?: 0, vm.padding.value?.top ?: 0, vm.padding.value?.right
                            ?: 0, vm.padding.value?.bottom ?: 0))

                }

            })
        vm.padding.observe(activity,
            Observer<IVehicleMap.Padding> { padding ->
                // 等主线程空闲后再设置地图边距
                Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {

                    // Returning false removes the idle handler after a single run, and the alive
                    // check skips padding for a finished activity.
                    override fun queueIdle(): Boolean {
                        if (ActivityUtils.isActivityAlive(activity))
                            if (padding != null)
                                mapFragment?.let {
                                    it.updateMapPadding(IVehicleMap.Padding(padding.left, padding.top, padding.right, padding.bottom))

                                }
                        return false
                    }

                })
            })
        orderVm.actualPriceData().observe(this,
            Observer<AggTaxiOrderActualPriceResult> {
                mapFragment?.updateBubbleSubTitle(VehicleBubbleSubTitleEntity().apply {
                    // A null price result hides the bubble and leaves an empty title; it is
                    // clickable only when a price detail URL is present.
                    visible = it != null
                    title = it?.mainText?.styleText() ?: ""
                    clickable = isNotEmptyText(it?.priceDetailUrl)
                    // The callback gets the raw result (possibly null) and this module.
                    callback = PriceDetailCallback(it, this@CarpoolPaxOrderMap)
                })
            })
        netMonitorHelper?.init()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        paxOrderMap?.onDetach()
        // Only observers bound to this module are removed here; those bound to the activity are
        // cleared by the activity's own lifecycle.
        orderVm.preOrderDetailData().removeObservers(this)
        orderVm.actualPriceData().removeObservers(this)
        orderVm.orderDetailData().removeObserver(orderObserver)
        netMonitorHelper?.onDestroy()
        netMonitorHelper = null
    }

    private fun showOrderEntity(order: EcoOrderDetailResult?) {
        // Nothing is pushed when no map object exists or it returns no entity for the order.
        paxOrderMap?.createOrderEntity(order)?.let { mapFragment?.updateOrder(it) }
    }

    // 尖括号内的文字高亮显示，括号本身不输出
    private fun String.styleText(): CharSequence {
        // Text before a '<' is flushed plain, text up to the matching '>' is highlighted, and the
        // brackets are dropped. Example: "Fare <12> now" gives plain "Fare ", highlighted "12",
        // plain " now".
        val source = this
        SpannableStringBuilder().apply {
            val sb = StringBuilder()
            val tempText = StringBuilder()
            var needHighlight = false
            source.forEach {
                when (it) {
                    '<' -> {
                        if (sb.isNotEmpty()) {
                            append(sb)
                            sb.clear()
                        }
                        needHighlight = true
                    }

                    '>' -> {
                        if (tempText.isNotEmpty()) {
                            append(tempText.applyHighlight())
                            tempText.clear()
                        }
                        // A '>' with no open '<' only resets the mode, and a repeated '<' keeps
                        // collecting the same highlighted run.
                        needHighlight = false
                    }

                    else -> if (needHighlight) tempText.append(it) else sb.append(it)
                }
            }
            if (sb.isNotEmpty()) {
                append(sb)
                sb.clear()
            }
            // Text after an unclosed '<' is still output, but without highlighting.
            if (tempText.isNotEmpty()) {
                append(tempText)
                tempText.clear()
            }
            return this
        }
    }

    private fun CharSequence.applyHighlight(): SpannableString = SpannableString(this).apply {
        // Both spans cover the whole text, colouring it blue and drawing it in fake bold.
        setSpan(ForegroundColorSpan(Color.parseColor("#0088FF")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        setSpan(FakeBoldSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun pushPreOrder(order: AggTaxiFusionOrderDetailResult) {
        mapFragment?.updateOrder(buildPaxOrderEntity(order))
    }

    private fun buildPaxOrderEntity(orderDetail: AggTaxiFusionOrderDetailResult): HLPHVehiclePaxOrderEntity {
        return HLPHVehiclePaxOrderEntity().apply {
            this.hlsctxPaxOrderEntity = HLPHSCTXPaxOrderEntity().apply {
                paxOrderInfo = HLPHSCTXPaxOrder().apply {
                    // A detailStatus of 1001 is sent to the map as the fixed status "1638"; any
                    // other detail status passes the numeric status through as a string.
                    orderStatus = if (orderDetail.detailStatus == 1001)
                        "1638" else orderDetail.status.toString()
                    paxOrderId = orderDetail.orderGuid ?: ""
                    // 起点终点
                    startPos = HLPHSCTXPosition().apply {
                        lat = orderDetail.startPosition?.lat?.toDoubleSafely() ?: 0.0
                        lng = orderDetail.startPosition?.lon?.toDoubleSafely() ?: 0.0
                        shortAddress = orderDetail.startPosition?.shortAddr ?: ""
                        longAddress = orderDetail.startPosition?.longAddr ?: ""
                        poiId = orderDetail.startPosition?.poiId ?: ""
                    }
                    endPos = HLPHSCTXPosition().apply {
                        lat = orderDetail.endPosition?.lat?.toDoubleSafely() ?: 0.0
                        lng = orderDetail.endPosition?.lon?.toDoubleSafely() ?: 0.0
                        shortAddress = orderDetail.endPosition?.shortAddr ?: ""
                        longAddress = orderDetail.endPosition?.longAddr ?: ""
                        poiId = orderDetail.endPosition?.poiId ?: ""
                    }
                }
            }
            // These three values are constant for every pre-order entity built here, whatever the
            // order contents.
            selfEmployed = false
            businessType = "2"
            subBusinessType = "4"
        }
    }
}
