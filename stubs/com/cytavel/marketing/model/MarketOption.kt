// Stand-in for the marketing SDK's load option (not served by any registry): which marketing
// scene to load for which business id, with the tracking ids of the module showing it.
package com.cytavel.marketing.model

class MarketOption(
    val sceneCode: String,
    val bizId: String,
    val ubtParam: MarketUbtParam
)
