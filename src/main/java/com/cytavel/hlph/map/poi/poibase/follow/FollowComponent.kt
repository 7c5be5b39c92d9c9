package com.cytavel.hlph.map.poi.poibase.follow

import com.cytavel.hlph.map.poi.poibase.poibase.IHLPHPOIMap

/**
 * 定位跟随组件: the map follows the user's location until the user picks a place, and again after
 * relocating.
 */
open class FollowComponent(val mapAbility: IHLPHPOIMap) {

    open fun start() {
        mapAbility.locationFollowManager.startObserving()
    }

    fun stopFollow() {
        mapAbility.locationFollowManager.pauseObserving()
    }

    fun resumeFollow() {
        mapAbility.locationFollowManager.resumeObserving()
    }
}
