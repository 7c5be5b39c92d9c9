package com.cytavel.map.location.amap.utils

import com.cytavel.map.location.amap.model.HLAmapLocationCountEntity
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType

/**
 * The location count records of this process, one per manager type and page or scene. Entities keep
 * the id they are given, or get the next one when it is 0.
 */
object HLAmapLocationCountRepository {
    private val entities = ArrayList<HLAmapLocationCountEntity>()
    private var nextId = 1L

    fun getEntityByPage(locationManagerType: HLAmapLocationManagerType, pageId: String): HLAmapLocationCountEntity? =
        synchronized(entities) { entities.firstOrNull { it.locationManagerType == locationManagerType && it.pageId == pageId } }

    fun getEntityByScene(locationManagerType: HLAmapLocationManagerType, sceneId: String): HLAmapLocationCountEntity? =
        synchronized(entities) { entities.firstOrNull { it.locationManagerType == locationManagerType && it.businessScene == sceneId } }

    fun insertEntity(entity: HLAmapLocationCountEntity) {
        synchronized(entities) {
            entities.add(if (entity.id == 0L) entity.copy(id = nextId++) else entity)
        }
    }

    fun updateEntity(entity: HLAmapLocationCountEntity) {
        synchronized(entities) {
            val index = entities.indexOfFirst { it.id == entity.id }
            if (index >= 0) entities[index] = entity
        }
    }
}
