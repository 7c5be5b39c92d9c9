package com.cytavel.hitch.business.newtab.uitls

import com.cytavel.bundlelibrary.scheme.SchemeConfig

/** Where the home tabs run. */
object TabUtils {
    /** The hitch app's own scheme, the one its message center pages open under. */
    const val HITCH_APP_SCHEME = "rideapp"

    /** Whether this app is the hitch app (its link scheme is the hitch app's). */
    fun isHitchApp(): Boolean = SchemeConfig.SCHEME == HITCH_APP_SCHEME
}
