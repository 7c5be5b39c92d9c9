package com.cytavel.business.hitch.driver.carpool.autoreceive.cache

import android.content.Context
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration

/**
 * The carpool auto-receive settings cache, queued by the start once the home page has loaded. No
 * file of the tree describes what it keeps or fetches (its other callers, the settings and
 * match-again pages, are left out), so it has only the member its registration needs.
 */
class HitchDriverCarpoolARCacheManager : IActionUpdateConfiguration {

    override fun asyncUpdateConfiguration(context: Context) {
    }
}
