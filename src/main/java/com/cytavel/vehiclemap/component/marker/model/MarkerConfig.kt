/*
 * Holds an optional integer marker type plus an optional extras Bundle.
 */
package com.cytavel.vehiclemap.component.marker.model

import android.os.Bundle

class MarkerConfig {
    var markerType: Int? = null
    var bundle: Bundle? = null
}
