/*
 * Business service whose single method returns an IExpressActivityService.
 */
package com.cytavel.routerprotocol.service.express;

import com.cytavel.routerprotocol.service.express.services.IExpressActivityService;

public interface IExpressBusinessService {

  IExpressActivityService getExpressActivityService();
}
