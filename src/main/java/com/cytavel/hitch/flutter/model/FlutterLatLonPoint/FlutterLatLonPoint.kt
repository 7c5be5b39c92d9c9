package com.cytavel.hitch.flutter.model.FlutterLatLonPoint

/**
 * A coordinate as the flutter search pages read it; both start at 0.0.
 */
class FlutterLatLonPoint {
    var latitude: Double = 0.0
    var longitude: Double = 0.0
}
