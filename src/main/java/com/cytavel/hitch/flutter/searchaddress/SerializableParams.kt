/*
 * Serializable search context that SearchPublishEventBus reads back from a POI result to route it;
 * startAddr is read only for END searches.
 */
package com.cytavel.hitch.flutter.searchaddress

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

import java.io.Serializable

class SerializableParams: Serializable {
    // SearchType
    var searchType: Int = 0
    var sourceType: Int = 0
    var businessType: Int = 0
    var startAddr: SearchHisInfo? = null // 仅在 searchType == END 时使用
    var startTime:Long? = null
    var endTime:Long? = null
    var pubMode: Int = 0
    var driverHomePage: Int? = null
}
