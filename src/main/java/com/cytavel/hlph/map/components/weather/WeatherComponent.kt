/*
 * Runs weather effects on a homepage POI map fragment, turned on or off by a switch and interval
 * that the subclass gives. startEffects creates one effects manager, whose callback plays the
 * effect over the content layout and map view. stopEffects stops and destroys that manager. Each
 * method returns early when the switch is off.
 */
package com.cytavel.hlph.map.components.weather

import com.cytavel.hlph.map.poi.homepage.HomepagePOIMapFragment
import com.cytavel.mapcommon.ui.weather.WeatherEffectsOptions
import com.cytavel.viewkit.util.dp2px

/**
 * 根据开关决定是否播放天气逻辑
 */
abstract class WeatherComponent(val mapFragment: HomepagePOIMapFragment) {

    var effectsManager: HLPHWeatherEffectsManagerImpl? = null
    open fun playWeather() {
        if(!getWeatherConfig().first){
            return
        }
        HLPHWeatherEffectsManagerImpl.playEffects(
            mapFragment.getContentLayout(),
            mapFragment.getMapView(),
            dp2px(64)
        )
    }

    fun startEffects(){
        if(!getWeatherConfig().first){
            return
        }
        // Repeated calls keep the existing manager instead of creating a second one.
        if(effectsManager!=null) return
        // The second config value is multiplied by 60,000 to get milliseconds; for example, 5
        // gives 300000 ms.
        effectsManager = HLPHWeatherEffectsManagerImpl(
            mapFragment, mapFragment.getMapView2(),
            mapFragment.getMapDelegates(), 2,
            WeatherEffectsOptions(getWeatherConfig().second*60*1000L, autoPlay = true)
        ) {
            playWeather()
        }
    }

    abstract fun getWeatherConfig(): Pair<Boolean,Int> //第一个 开关 第二个 播放间隔

    fun stopEffects(){
        if(!getWeatherConfig().first){
            return
        }
        effectsManager?.stop()
        effectsManager?.destroy()
        effectsManager = null
    }

    companion object
}
