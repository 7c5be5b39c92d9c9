package com.cytavel.map.navigator.drive

import androidx.lifecycle.MutableLiveData
import com.cytavel.vehiclemap.component.sctx.mode.HLArrivedNaviWaypoint
import com.cytavel.map.navigator.model.HLNaviCarLocation
import com.cytavel.map.navigator.model.HLNaviEtaInfo
import com.cytavel.map.navigator.model.HLNaviInfo
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPathInfo
import com.cytavel.map.navigator.model.HLNaviPoi

/**
 * Each LiveData is created on first access, so observers and senders must share one instance of
 * this class to exchange values.
 */
class HLCarNaviViewMode {
     /**
      * The Int and the reached waypoint travel in one value so observers always receive both
      * together.
      */
     val arrivedWayPointLD: MutableLiveData<Pair<Int, HLNaviPoi?>> by lazy { MutableLiveData() }
     val arriveDestinationLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val initNaviLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val calculateRouteLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val gpsSignalWeakLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val navigationTextLD: MutableLiveData<String> by lazy { MutableLiveData() }
     val navigationTTSModeLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val navigationTTSOpenLD: MutableLiveData<Boolean> by lazy { MutableLiveData() }
     val naviLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val naviLocationLD: MutableLiveData<HLNaviCarLocation> by lazy { MutableLiveData() }
     val naviCloseClickLD: MutableLiveData<Boolean> by lazy { MutableLiveData() }
     val naviOverviewLD: MutableLiveData<Boolean> by lazy { MutableLiveData() }
     val naviMapModeLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val naviInfoLD: MutableLiveData<HLNaviInfo> by lazy { MutableLiveData() }
     /** The waypoint reached, published a moment after arrival */
     val arrivedNaviWaypointLD: MutableLiveData<HLArrivedNaviWaypoint> by lazy { MutableLiveData() }
     val etaInfoLD: MutableLiveData<HLNaviEtaInfo> by lazy { MutableLiveData() }
     val naviPathLD: MutableLiveData<HLNaviPath> by lazy { MutableLiveData() }
     /** The calculated routes and the one chosen among them */
     val pathInfoListLD: MutableLiveData<List<HLNaviPathInfo>> by lazy { MutableLiveData() }
     val selectedPathLD: MutableLiveData<HLNaviPathInfo> by lazy { MutableLiveData() }
     /** 0 when a finger goes down on the map, 1 while it moves */
     val mapTouchStateLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val viewModeLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     /** The navigator's state when it recalculates after leaving the route */
     val reCalculateRouteLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     val independentCalculateLD: MutableLiveData<Int> by lazy { MutableLiveData() }
     /** True once the camera stops after a move */
     val cameraChangeFinished: MutableLiveData<Boolean> by lazy { MutableLiveData() }
     /** True each time the navigation page comes back to the front */
     val resumeNaviLD: MutableLiveData<Boolean> by lazy { MutableLiveData() }
     /** True each time navigation is started again */
     val restartNaviLD: MutableLiveData<Boolean> by lazy { MutableLiveData() }
     private val pageOutLD: MutableLiveData<Boolean> by lazy { MutableLiveData() }
     private val mapTouchLD: MutableLiveData<Boolean> by lazy { MutableLiveData() }

     /** True when the navigation page is left */
     fun pageOutEvent(): MutableLiveData<Boolean> = pageOutLD

     /** True on every touch of the map */
     fun mapTouchEvent(): MutableLiveData<Boolean> = mapTouchLD
}
