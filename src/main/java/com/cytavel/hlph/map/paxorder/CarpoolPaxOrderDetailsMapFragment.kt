package com.cytavel.hlph.map.paxorder

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.cytavel.hlph.map.fulfill.paxorder.HLPHVehiclePaxOrderEntity
import com.cytavel.hlph.map.fulfill.sctx.model.HLPHSCTXPosition
import com.cytavel.hlph.map.fulfill.sctx.pax.infowindow.HLPHVehicleBaseCarBubbleAdapter
import com.cytavel.hlph.map.fulfill.sctx.pax.model.HLPHSCTXETAModel
import com.cytavel.map.sctx.driver.model.HLSCTXPaxOrder
import com.cytavel.map.sctx.driver.model.HLSCTXPosition
import com.cytavel.map.sctx.passenger.model.HLSCTXPaxOrderEntity
import com.cytavel.mapcommon.base.order.VehiclePaxOrderDetailsMapFragment
import com.cytavel.mapcommon.base.order.model.VehicleBubbleInfoEntity
import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.mapcommon.model.ErrorTipEntity
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD

/**
 * The hitch passenger's order map: the shared-route order drawn through the passenger SCTX map,
 * with the car's bubble carrying the order's bubble title or an error tip.
 */
class CarpoolPaxOrderDetailsMapFragment : VehiclePaxOrderDetailsMapFragment() {

    private val bubbleAdapter = HLPHVehicleBaseCarBubbleAdapter()
    private var showCarBubble = true

    fun setInitialLocation(latLng: VehicleLatLng) = setMapCenter(latLng)

    fun setMapPadding(padding: IVehicleMap.Padding) = setPadding(padding)

    fun observeEta(owner: LifecycleOwner, onEta: (HLPHSCTXETAModel) -> Unit) {
        observeEtaInfo(owner, Observer { onEta(HLPHSCTXETAModel(it.duration)) })
    }

    /** A hidden car bubble takes a shown error tip with it. */
    fun updatePaxOrder(entity: HLPHVehiclePaxOrderEntity) {
        showCarBubble = entity.showCarBubbleInfoWindow
        if (!showCarBubble) {
            bubbleAdapter.hideErrorTip(HLPHVehicleBaseCarBubbleAdapter.ErrorTipGoneReason.CAR_ICON_DISAPPEAR)
        }
        val order = entity.hlsctxPaxOrderEntity
        val sctxOrder = HLSCTXPaxOrderEntity().apply {
            driverOrderId = order.driverOrderId
            vehicleIsNormal = order.vehicleIsNormal
            businessType = entity.businessType
            subBusiness = entity.subBusinessType
            paxOrderInfo = order.paxOrderInfo?.let {
                HLSCTXPaxOrder(it.paxOrderId, it.originPaxOrderId, it.orderStatus, it.paxUserId,
                    it.startPos?.let(::toPosition), it.endPos?.let(::toPosition))
            }
        }
        orderDetailsRefresh(VehiclePaxOrderEntity(sctxOrder, businessType = entity.businessType,
            subBusinessType = entity.subBusinessType, isSelfEmployed = entity.selfEmployed))
    }

    /** A click on the bubble runs its callback only while it is clickable and no error tip shows. */
    fun updateBubbleInfo(info: VehicleBubbleInfoEntity) {
        bubbleAdapter.bubbleInfo = info
        lifecycleScope.launchWhenResumed {
            (mapDelegate.getVehicleMap() as VehicleMapGD).getAMap().setOnInfoWindowClickListener {
                if (info.clickable && bubbleAdapter.errorTip == null) info.callback?.invoke()
            }
        }
    }

    fun showErrorTip(tip: ErrorTipEntity) = bubbleAdapter.showErrorTip(tip.errorMsg ?: "")

    fun hideErrorTip() = bubbleAdapter.hideErrorTip(HLPHVehicleBaseCarBubbleAdapter.ErrorTipGoneReason.HIDE)

    fun setErrorTipVisibilityChangeListener(listener: HLPHVehicleBaseCarBubbleAdapter.ErrorTipVisibilityChangeListener?) {
        bubbleAdapter.errorTipListener = listener
    }

    override fun getInfoWindowAdapter(orderEntity: VehiclePaxOrderEntity): AMap.InfoWindowAdapter? {
        bubbleAdapter.context = context
        return if (showCarBubble) bubbleAdapter else null
    }

    private fun toPosition(pos: HLPHSCTXPosition) = HLSCTXPosition(pos.lat, pos.lng, pos.pointSequence,
        pos.poiId, pos.shortAddress, pos.longAddress, pos.poiType)

    companion object {
        fun newInstance(): CarpoolPaxOrderDetailsMapFragment = CarpoolPaxOrderDetailsMapFragment()
    }
}
