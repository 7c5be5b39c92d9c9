/*
 * Mutable holder of the inputs for adding a route: nullable start and end addresses, non-null
 * defaults for every other field, and roleType starting at 1.
 */
package com.cytavel.hitch.business.model.model.entity

class HitchRouteAddInfo {
    var addrSign: String? = null
    var alertSwitch: Int = 0

    var endAddress: HitchRouteAddress? = null

    var passengerCount: Int = 0

    var startAddress: HitchRouteAddress? = null
    var roleType: Int = 1

    var startTime: String = ""
    var tag: String = ""

    var commentTags: List<String> = ArrayList()

    var alertWeekdays: List<Int> = ArrayList()
}
