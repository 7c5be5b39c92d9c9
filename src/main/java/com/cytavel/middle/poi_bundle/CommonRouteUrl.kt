/*
 * Route path constants for the POI search pages, shared across the module.
 */
package com.cytavel.middle.poi_bundle

object CommonRouteUrl {

    const val poiSearchRoute = "/pu_hui/poi_search"
    const val searchPoiRoute = "/poi_search/search_poi/poi"
}
