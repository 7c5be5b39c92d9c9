package com.cytavel.map.location.tencent.model

/** Key of one business's continuous Tencent location. */
data class HLTencentBusinessKey(val business: Int, val businessId: String)
