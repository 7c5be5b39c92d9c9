package com.cytavel.mapcommon.base.order

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.amap.api.maps.AMap
import com.cytavel.map.maps.ConvUtil
import com.cytavel.map.sctx.model.base.HLSCTXETAModel
import com.cytavel.map.sctx.pax.HLSCTXPaxManager
import com.cytavel.map.sctx.passenger.HLSCTXPaxCallback
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.base.order.model.VehiclePaxOrderEntity
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.vehiclemap.component.map.VehicleMapGD

/**
 * The passenger's order map: the driver's car and route toward the pickup, kept in step with the
 * driver by the passenger SCTX manager, with the order's bubble above the car and its ETA handed
 * on to observers.
 */
open class VehiclePaxOrderDetailsMapFragment : VehicleMapFragment() {

    private val sctxManager = HLSCTXPaxManager()
    private val etaLiveData = MutableLiveData<HLSCTXETAModel>()
    private var padding: IVehicleMap.Padding? = null
    private var started = false

    /** The bubble shown above the driver's car for this order; none by default. */
    open fun getInfoWindowAdapter(orderEntity: VehiclePaxOrderEntity): AMap.InfoWindowAdapter? = null

    fun observeEtaInfo(owner: LifecycleOwner, observer: Observer<HLSCTXETAModel>) {
        etaLiveData.observe(owner, observer)
    }

    fun setPadding(padding: IVehicleMap.Padding) {
        this.padding = padding
        sctxManager.setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }

    fun setMapCenter(latLng: VehicleLatLng) {
        lifecycleScope.launchWhenResumed {
            mapDelegate.getVehicleMap().moveTo(latLng, false)
        }
    }

    /** Shows the order; the first one starts the SCTX manager on this map. */
    fun orderDetailsRefresh(entity: VehiclePaxOrderEntity) {
        lifecycleScope.launchWhenResumed {
            val aMap = (mapDelegate.getVehicleMap() as VehicleMapGD).getAMap()
            if (!started) {
                started = true
                sctxManager.init(requireContext())
                sctxManager.setMap(ConvUtil.toHLMap(aMap))
                padding?.let { setPadding(it) }
                sctxManager.setCallback(object : HLSCTXPaxCallback {
                    override fun onStatusChanged(status: Int) {
                    }

                    override fun onEtaChanged(eta: HLSCTXETAModel) {
                        etaLiveData.postValue(eta)
                    }
                })
            }
            aMap.setInfoWindowAdapter(getInfoWindowAdapter(entity))
            sctxManager.setOrder(entity.hLSCTXPaxOrderEntity)
            sctxManager.resume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (started) {
            sctxManager.resumeTracking()
        }
    }

    override fun onPause() {
        if (started) {
            sctxManager.pause()
        }
        super.onPause()
    }

    override fun onDestroy() {
        sctxManager.destroy()
        super.onDestroy()
    }
}
