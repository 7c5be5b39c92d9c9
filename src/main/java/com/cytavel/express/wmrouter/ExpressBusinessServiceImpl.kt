package com.cytavel.express.wmrouter

import com.cytavel.express.wmrouter.services.ExpressActivityServiceImpl
import com.cytavel.routerprotocol.service.express.ExpressProtocolConfig
import com.cytavel.routerprotocol.service.express.IExpressBusinessService
import com.cytavel.routerprotocol.service.express.services.IExpressActivityService
import com.sankuai.waimai.router.annotation.RouterService

/**
 * The express module's entry for ExpressServiceManager: hands out the express screens' services.
 */
@RouterService(interfaces = [IExpressBusinessService::class], key = [ExpressProtocolConfig.SERVICE_IMPL_KEY])
class ExpressBusinessServiceImpl : IExpressBusinessService {
    override fun getExpressActivityService(): IExpressActivityService = ExpressActivityServiceImpl()
}
