package com.cytavel.middle.poi_bundle.searchaddress.model

import com.cytavel.poi.data.business.search.model.HLPHPOIHistoryDestinationLocation

/**
 * The location of a destination history entry (HistoryDestinationInfo.location): the poi module's
 * class under the name this bundle's callers use.
 */
typealias HistoryDestinationLocation = HLPHPOIHistoryDestinationLocation
