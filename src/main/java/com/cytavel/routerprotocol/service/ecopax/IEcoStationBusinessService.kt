package com.cytavel.routerprotocol.service.ecopax

import com.cytavel.routerprotocol.service.ecopax.services.IEcoStationMethodService

/**
 * Station 业务层
 *
 */
interface IEcoStationBusinessService {

    /**
     * 获取站点相关Method服务
     */
    fun getMethodService() : IEcoStationMethodService

}
