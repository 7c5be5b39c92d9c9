/*
 * Business service contract resolved via the router; callers must handle a null method service.
 */
package com.cytavel.routerprotocol.service.ecodriver

import com.cytavel.routerprotocol.service.ecodriver.services.IEcoDriverMethodService

interface IEcoDriverBusinessService {
    /**
     * 获取路由协议接口
     */
    fun getMethodService(): IEcoDriverMethodService?
}
