package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.router.HelloRouter

object HitchCommonRouteUtil {

    fun openDriverHome(context: Context) {
        HelloRouter.build(
            context, "/app/home"
        ).putParam(
            "bottomTab",
            "HitchDriver"
        ).navigate()
    }

    fun openHitchHome(context: Context) {
        HelloRouter.build(
            context, "/app/home"
        ).putParam(
            "bottomTab",
            "HitchHome"
        ).navigate()
    }

}
