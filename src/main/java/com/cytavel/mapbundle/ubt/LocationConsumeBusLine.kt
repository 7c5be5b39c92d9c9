package com.cytavel.mapbundle.ubt

import com.cytavel.map.location.amap.model.HLAmapLocationConsumeBusLine

/** The business lines of the location consumption records: the same values as the AMap layer's. */
typealias LocationConsumeBusLine = HLAmapLocationConsumeBusLine
