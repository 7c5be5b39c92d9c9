/*
 * As component callbacks, it clears every in-memory CDN entry when the system reports low memory.
 */
package com.cytavel.vehicle

import android.content.ComponentCallbacks
import android.content.res.Configuration

internal class VehicleCDNFetchLowMemoryCallbacks : ComponentCallbacks {
    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onLowMemory() {
        VehicleCDNFetch.mMemoryCdnCache.evictAll()
    }
}
