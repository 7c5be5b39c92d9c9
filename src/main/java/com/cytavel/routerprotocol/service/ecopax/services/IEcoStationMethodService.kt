package com.cytavel.routerprotocol.service.ecopax.services

import android.content.Context
import com.cytavel.routerprotocol.service.ecopax.services.model.StationDiversionEntity

/**
 * 站点 MethodService.
 *
 */
interface IEcoStationMethodService {

    /**
     * 站点导流
     */
    fun showStationDiversion(context: Context?, diversionEntity: StationDiversionEntity)
}
