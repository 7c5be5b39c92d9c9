/*
 * Carries a home visibility flag, false by default, and optional search history.
 */
package com.cytavel.hitch.event

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

class HitchPlatformHomeEvent {
    var homeVisible = false
    var searchHistory: SearchHisInfo? = null
}
