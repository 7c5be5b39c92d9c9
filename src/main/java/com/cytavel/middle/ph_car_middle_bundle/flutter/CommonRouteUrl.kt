/*
 * Route paths for the Flutter URL handler; FlutterModule compares parsed URL paths against
 * LOGIN_PAGE_URL.
 */
package com.cytavel.middle.ph_car_middle_bundle.flutter

object CommonRouteUrl {
    const val POI_PAGE_URL = "/car_component/search_address/POI"
    const val LOGIN_PAGE_URL = "/car_component/user/login_page"
}
