/*
 * Sealed set of preference scopes; each getter builds a new DefaultSpHandler, named "express" for
 * Default and "user" for User.
 */
package com.cytavel.express.repo.sp

import com.cytavel.vehicle.sp.DefaultSpHandler
import com.cytavel.vehicle.sp.SpHandler
import com.cytavel.vehicle.sp.SpScope

sealed class ExpressScope : SpScope {
    object Default : ExpressScope() {
        override val handler: SpHandler get() = DefaultSpHandler("express")
    }

    object User : ExpressScope() {
        override val handler: SpHandler get() = DefaultSpHandler("user")
    }
}
