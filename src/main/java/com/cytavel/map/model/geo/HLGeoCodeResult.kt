/*
 * Bundles one geocoding outcome: an error, the resolved address, and the originating query.
 */
package com.cytavel.map.model.geo

import com.cytavel.map.model.base.HLLBSErrorInfo

class HLGeoCodeResult {

    var errorInfo: HLLBSErrorInfo? = null

    var geoAddress: HLGeoAddress? = null

    var geoQuery: HLGeoCodeQuery? = null
}
