package com.cytavel.map.navigator.interf

import com.amap.api.navi.AMapNavi
import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HelloNaviOption

interface ICarNaviManager {
    /** The route strategy that the option's preferences (congestion, highway, cost) stand for. */
    fun getCalculateStrategy(helloNaviOption: HelloNaviOption?): Int

    /** Registers the manager with the navigation engine again, so its callbacks arrive. */
    fun prepare()

    /** Like prepare, before navigating along an independently calculated route. */
    fun prepareIndependentNavi()

    /**
     * Mode values match HLBroadcastMode: 1 concise, 2 detailed, 3 mute.
     */
    fun setBroadcastMode(mode: Int)

    fun startNavi(naviType: Int)

    fun stopNavi()

    /**
     * Adding the same listener twice keeps one registration.
     */
    fun addNaviListener(listener: HLNaviListener)

    fun setParallelRoadListener(listener: HLParallelRoadListener)

    fun setCarInfo(carInfo: HLCarInfo)

    /**
     * Start and end are single POIs here; the list follows them.
     */
    fun calculateDriveRoute(
        startPoi: HLNaviPoi?,
        endPoi: HLNaviPoi?,
        list: List<HLNaviPoi>?,
        helloNaviOption: HelloNaviOption?
    )

    /**
     * Like calculateRoute, but with lists of locations: the way points first, then start and end.
     */
    fun calculateRouteByLocations(
        wayLocations: List<HLNaviLocation>?,
        startLocations: List<HLNaviLocation>?,
        endLocations: List<HLNaviLocation>?,
        naviOption: HelloNaviOption?
    )

    /** Multi-route navigation on or off. */
    fun setEnabled(enabled: Boolean)

    /**
     * The two flags are positional; swapping arguments changes behaviour silently.
     */
    fun setUseInnerVoice(firstOption: Boolean, secondOption: Boolean)

    fun setOnlineCarMode(onlineCarMode: Boolean)

    fun removeNaviListener(listener: HLNaviListener)

    fun removeParallelRoadListener(listener: HLParallelRoadListener)

    fun resumeNavi2()

    fun setLabelMode(mode: Int)

    fun switchParallelRoad(type: Int)

    fun destroy()

    /**
     * Never null: without a route the path holds default fields.
     */
    fun getNaviPath(): HLNaviPath

    /** The route points still ahead of the car. */
    fun getNaviLocations(): MutableList<HLNaviLocation>?

    /** Has the engine send the current navigation info again. */
    fun onNaviStarted()

    /** The engine's navigation type (real or emulated). */
    fun naviState(): Int

    fun getAMapNavi(): AMapNavi?
}
