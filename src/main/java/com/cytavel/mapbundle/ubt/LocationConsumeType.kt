package com.cytavel.mapbundle.ubt

import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType

/** A single or a continuous location, in the consumption records: the AMap layer's type. */
typealias LocationConsumeType = HLAmapLocationConsumeType
