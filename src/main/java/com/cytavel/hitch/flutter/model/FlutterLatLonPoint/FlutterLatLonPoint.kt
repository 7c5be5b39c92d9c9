package com.cytavel.hitch.flutter.model.FlutterLatLonPoint

/** The flutter search pages' coordinate: the one the POI bundle hands to Flutter. */
typealias FlutterLatLonPoint = com.cytavel.middle.poi_bundle.searchaddress.model.FlutterLatLonPoint
