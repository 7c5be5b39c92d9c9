/*
 * Mutable record of a past destination whose fields all start non-null: empty strings, a distance
 * of 0 and a new HistoryDestinationLocation.
 */
package com.cytavel.middle.poi_bundle.searchaddress.model

class HistoryDestinationInfo {

    var uid: String? = ""
    var type: String? = ""
    var adcode: String? = ""

    var name: String? = ""
    var address: String? = ""
    var district: String? = ""

    var distance: Int? = 0
    var citycode: String? = ""

    var city: String? = ""

    var location: HistoryDestinationLocation? = HistoryDestinationLocation()
}
