/*
 * Bundles the outcome of one reverse-geocoding request: an error or an address, AOI items, and the
 * query that produced it. Jackson skips unknown JSON properties, timestamp is set at creation, and
 * useCount starts at 1.
 */
package com.cytavel.map.model.regeo

import com.amap.api.services.geocoder.AoiItem
import com.cytavel.map.model.base.HLLBSErrorInfo
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HLReGeoCodeResult : Serializable{
    var errorInfo: HLLBSErrorInfo? = null
    var reGeoAddress: HLReGeoAddress? = null
    var aoiItems: List<AoiItem>? = null
    var reGeoQuery: HLReGeoCodeQuery? = null
    var timestamp: Long? = System.currentTimeMillis()
    var useCount: Int? = 1

}
