package com.cytavel.map.sctx.dri

import com.cytavel.map.sctx.dri.model.HLSCTXDriOrderEntity

/**
 * Holds the driver order of the navigation page that is open; null when none is.
 */
object HLNaviDataManager {
    @Volatile
    private var orderEntity: HLSCTXDriOrderEntity? = null

    fun setOrderEntity(entity: HLSCTXDriOrderEntity?) {
        orderEntity = entity
    }

    fun getOrderEntity(): HLSCTXDriOrderEntity? = orderEntity
}
