package com.cytavel.map.location.amap.utils

import com.cytavel.map.location.amap.model.HLAmapLocationErrorEntity

/** The location failures recorded in this process, oldest first. */
object HLAmapLocationErrorRepository {
    private val entities = ArrayList<HLAmapLocationErrorEntity>()

    fun insertEntity(entity: HLAmapLocationErrorEntity) {
        synchronized(entities) { entities.add(entity) }
    }
}
