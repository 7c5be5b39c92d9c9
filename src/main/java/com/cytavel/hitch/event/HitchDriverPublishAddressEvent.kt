/*
 * Carries optional start and end route addresses plus an optional selected index, all initially
 * null.
 */
package com.cytavel.hitch.event

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

class HitchDriverPublishAddressEvent {

    var startAddress: HitchRouteAddress? = null
    var endAddress: HitchRouteAddress? = null
    var selectedIndex: Int? = null
}
