package com.cytavel.middle.poi_bundle.searchaddress.model

/**
 * A coordinate handed to the Flutter POI pages; (0.0, 0.0) until set.
 */
class FlutterLatLonPoint {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
