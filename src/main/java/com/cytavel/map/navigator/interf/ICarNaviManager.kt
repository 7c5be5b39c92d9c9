package com.cytavel.map.navigator.interf

import com.cytavel.map.navigator.callback.HLNaviListener
import com.cytavel.map.navigator.callback.HLParallelRoadListener
import com.cytavel.map.navigator.model.HLCarInfo
import com.cytavel.map.navigator.model.HLNaviLocation
import com.cytavel.map.navigator.model.HLNaviPath
import com.cytavel.map.navigator.model.HLNaviPoi
import com.cytavel.map.navigator.model.HelloNaviOption

interface ICarNaviManager {
    fun startNavi2(helloNaviOption: HelloNaviOption): Int

    fun stopNavi2()

    /**
     * Mode values match HLBroadcastMode: 1 concise, 2 detailed, 3 mute.
     */
    fun setBroadcastMode2(mode: Int)

    /**
     * Listener is nullable here and in removeNaviListener, so implementations must tolerate null.
     */
    fun addNaviListener(listener: HLNaviListener?)

    fun addParallelRoadListener2(listener: HLParallelRoadListener?)

    fun setCarInfo(carInfo: HLCarInfo?)

    /**
     * Start and end are single POIs here; the list follows them.
     */
    fun calculateRoute(
        startPoi: HLNaviPoi,
        endPoi: HLNaviPoi,
        list: List<HLNaviPoi>,
        helloNaviOption: HelloNaviOption
    )

    /**
     * Same shape as calculateRoute, but start and end are lists of locations, not single POIs.
     */
    fun calculateRouteByLocations(
        startPoi: List<HLNaviLocation>,
        endPoi: List<HLNaviLocation>,
        list: List<HLNaviLocation>,
        helloNaviOption: HelloNaviOption
    )

    fun setVoiceEnabled(enabled: Boolean)

    /**
     * The two flags are positional; swapping arguments changes behaviour silently.
     */
    fun setAutoPlayOptions(firstOption: Boolean, secondOption: Boolean)

    fun pauseNavi2()

    fun setCarIconType(type: Int)

    fun removeNaviListener(listener: HLNaviListener?)

    fun removeParallelRoadListener(listener: HLParallelRoadListener?)

    fun resumeNavi2()

    fun setLabelMode(mode: Int)

    fun setCameraMode(mode: Int)

    fun destroy()

    /**
     * Nullable, so check it before reading the path.
     */
    val naviPath2: HLNaviPath?

    fun getRouteLocations(): List<HLNaviLocation>?

    fun refreshRoute()
}
