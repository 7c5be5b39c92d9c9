package com.cytavel.map.navigator.interf

import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HelloNaviOption

interface ICarNaviManager {
    fun startNavi2(helloNaviOption: HelloNaviOption?): Int

    fun stopNavi2()

    /**
     * Mode values match HLBroadcastMode: 1 concise, 2 detailed, 3 mute.
     */
    fun setBroadcastMode2(mode: Int)

    /**
     * Adding the same listener twice keeps one registration.
     */
    fun addNaviListener(listener: HLNaviListener)

    fun addParallelRoadListener2(listener: HLParallelRoadListener)

    fun setCarInfo(carInfo: HLCarInfo)

    /**
     * Start and end are single POIs here; the list follows them.
     */
    fun calculateRoute(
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

    fun setVoiceEnabled(enabled: Boolean)

    /**
     * The two flags are positional; swapping arguments changes behaviour silently.
     */
    fun setAutoPlayOptions(firstOption: Boolean, secondOption: Boolean)

    fun pauseNavi2()

    fun setCarIconType(type: Int)

    fun removeNaviListener(listener: HLNaviListener)

    fun removeParallelRoadListener(listener: HLParallelRoadListener)

    fun resumeNavi2()

    fun setLabelMode(mode: Int)

    fun setCameraMode(mode: Int)

    fun destroy()

    /**
     * Nullable, so check it before reading the path.
     */
    fun getNaviPath2(): HLNaviPath?

    /** The route points still ahead of the car. */
    val routeLocations: List<HLNaviLocation>?

    fun refreshRoute()
}
