/*
 * Groups timestamp, appKey, src and signature as mutable strings, each empty by default.
 */
package com.cytavel.map.model.geo

data class GeoArg1(var timestamp: String = "", var appKey: String = "", var src: String = "", var signature: String = "")
