/*
 * Opens the app home route with a bottomTab extra that picks the landing tab: HitchDriver for the
 * driver home, HitchHome for the hitch home.
 */
package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.router.HelloRouter

object HitchCommonRouteUtil {

    fun openDriverHome(context: Context) {
        HelloRouter.build(
            context, "/app/home"
        ).putExtra(
            "bottomTab",
            "HitchDriver"
        ).start()
    }

    fun openHitchHome(context: Context) {
        HelloRouter.build(
            context, "/app/home"
        ).putExtra(
            "bottomTab",
            "HitchHome"
        ).start()
    }

}
