/*
 * Exposes the express sender matching activity class through the express activity service
 * interface, so callers can obtain it from that service.
 */
package com.cytavel.express.wmrouter.services

import android.app.Activity
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.routerprotocol.service.express.services.IExpressActivityService

class ExpressActivityServiceImpl : IExpressActivityService {
    override fun getExpressActivityClass(): Class<out Activity> = ExpressSenderMatchActivity::class.java
}
