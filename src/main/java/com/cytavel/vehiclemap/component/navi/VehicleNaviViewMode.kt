/*
 * Holds navigation state as lazily created LiveData streams that navigation code sets and the UI
 * observes. The two update methods take a NaviInfo snapshot from the AMap navigation SDK. One
 * publishes progress for each via point, and the other publishes the remaining distance and time
 * to the next stop. They assign value directly, so callers must run on the main thread.
 */
package com.cytavel.vehiclemap.component.navi

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amap.api.navi.model.NaviInfo

class VehicleNaviViewMode : ViewModel() {
    val arrivedWayPointLD: MutableLiveData<Pair<Int,VehicleNaviLatLng>> by lazy {
        MutableLiveData<Pair<Int,VehicleNaviLatLng>>()
    }

    val arriveDestinationLD by lazy {
        MutableLiveData<Int>()
    }

    val initNaviLD by lazy {
        MutableLiveData<Int>()
    }

    val calculateRouteLD by lazy {
        MutableLiveData<Int>()
    }

    val gpsSignalWeakLD by lazy {
        MutableLiveData<Int>()
    }

    val navigationTextLD by lazy {
        MutableLiveData<String>()
    }

    val naviLD by lazy {
        MutableLiveData<Int>()
    }

    val naviLocationLD by lazy {
        MutableLiveData<VehicleNaviLatLng>()
    }

    val wayPointNaviLD by lazy {
        MutableLiveData<List<Triple<Int,Int,Int>>>()
    }

    val remainEtaLD by lazy {
        MutableLiveData<Pair<Int,Int>>()
    }

    /**
     * Null info or an empty via list publishes nothing and keeps the previous list. Each entry is
     * (viaIndex, distance, time).
     */
    fun updateWayPointNavi(info: NaviInfo?){
        val viaInfo = info?.toViaInfo?.takeIf { it.isNotEmpty() }
        viaInfo?.let {
            wayPointNaviLD.value = it.map {
                Triple(it.viaIndex,it.distance,it.time)
            }
        }
    }

    fun updateRemainEta(info: NaviInfo?){
        info ?: return
        // Distance and time to the next via point if any, otherwise to the destination
        if (info.toViaInfo.isNullOrEmpty()){
            remainEtaLD.value = Pair(info.pathRetainDistance,info.pathRetainTime)
        }else{
            // With several via points ahead, only the first entry is used, so the pair reports the
            // nearest stop.
            remainEtaLD.value = Pair(info.toViaInfo.first().distance,info.toViaInfo.first().time)
        }
    }
}
