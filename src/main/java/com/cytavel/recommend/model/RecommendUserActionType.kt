package com.cytavel.recommend.model

/**
 * What the user did last on the map; the ordinal is reported as the action's from-type
 * (1 location, 2 chosen POI, 3 drag), so the order is fixed.
 */
enum class RecommendUserActionType {
    DEFAULT,
    LOCATION,
    SELECT_POI,
    USER_DRAG,
    CITY_CHANGE
}
