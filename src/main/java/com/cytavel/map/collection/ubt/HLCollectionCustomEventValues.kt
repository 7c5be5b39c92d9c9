/*
 * Supplies analytics events marking the start and the failure of map data collection; each read of
 * a property builds a new HLMapCustomEvent.
 */
package com.cytavel.map.collection.ubt

import com.cytavel.map.ubt.event.HLMapCustomEvent

object HLCollectionCustomEventValues {

    /**
     * 数据采集逻辑开始执行
     */
    val HL_MAP_COLLECTION_START
        get() = HLMapCustomEvent("map.collection")

    /**
     * 数据采集逻辑异常
     */
    val HL_MAP_COLLECTION_EXCEPTION
        get() = HLMapCustomEvent( "map.collection.exception")

}
