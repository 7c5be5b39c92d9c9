/*
 * Builds a map icon from the ecodriver_cur_position drawable, calling BitmapDescriptorFactory
 * again on each invoke rather than caching.
 */
package com.cytavel.mapcommon.ui.sctx

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.cytavel.hellobikeatlas.R

internal object CarIconBitmapDescriptorProvider {
    operator fun invoke(): BitmapDescriptor = BitmapDescriptorFactory.fromResource(
        R.drawable.ecodriver_cur_position
    )
}
