/*
 * Returns Router.getService's result for IExpressBusinessService under the express key, with no
 * caching or null check here.
 */
package com.cytavel.routerprotocol.service.express;

import com.sankuai.waimai.router.Router;

public class ExpressServiceManager {

  public static IExpressBusinessService getExpressBusinessService() {
    return Router.getService(IExpressBusinessService.class, ExpressProtocolConfig.SERVICE_IMPL_KEY);
  }

}
