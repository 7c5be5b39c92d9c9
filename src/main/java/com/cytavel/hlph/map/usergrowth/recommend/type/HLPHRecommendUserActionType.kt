package com.cytavel.hlph.map.usergrowth.recommend.type

/**
 * What the user last did to move the map: located, dragged it, or picked a POI.
 */
enum class HLPHRecommendUserActionType {
    LOCATION,
    USER_DRAG,
    SELECT_POI
}
