package com.cytavel.advertbundle.splash

import android.content.Context
import com.cytavel.ads.ext.ABTest

/**
 * Whether the cold-start splash is on for this user, read at start from the splash experiments:
 * the splash is preloaded when either its own ads or its partners' ads are on for a cold start.
 */
object SplashRealTimeAbTest {

    @JvmStatic
    fun isEnabled(context: Context): Boolean =
        ABTest.abSplashWithInner(false) || ABTest.abSplashWithPartner(false)
}
