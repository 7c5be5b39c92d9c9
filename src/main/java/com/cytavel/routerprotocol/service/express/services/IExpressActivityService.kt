/*
 * Supplies an Activity subclass, not an instance, for the express feature.
 */
package com.cytavel.routerprotocol.service.express.services

import android.app.Activity

interface IExpressActivityService {

    fun getExpressActivityClass(): Class<out Activity>
}
