package com.cytavel.express.repo.sp

import com.cytavel.vehicle.sp.DefaultSpHandler
import com.cytavel.vehicle.sp.SpHandler
import com.cytavel.vehicle.sp.SpScope

sealed class ExpressScope : SpScope {
    object Default : ExpressScope() {
        override fun getHandler(): SpHandler = DefaultSpHandler("express")
    }

    object User : ExpressScope() {
        override fun getHandler(): SpHandler = DefaultSpHandler("user")
    }
}
