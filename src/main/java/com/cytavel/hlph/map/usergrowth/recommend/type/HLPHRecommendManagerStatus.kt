package com.cytavel.hlph.map.usergrowth.recommend.type

/**
 * Where the recommend-spot manager stands: location, map gestures and the recommend request.
 */
enum class HLPHRecommendManagerStatus {
    STATUS_IDLE,
    STATUS_LOCATION_LOADING,
    STATUS_LOCATION_LOAD_FAIL,
    STATUS_MAP_MOVING,
    STATUS_MAP_MOVED,
    STATUS_MAP_MOVE_POI,
    STATUS_MAP_RELOCATE,
    STATUS_ZOOMING,
    STATUS_ZOOMED,
    STATUS_RECOMMEND_LOADING,
    STATUS_RECOMMEND_LOAD_SUCCESS,
    STATUS_RECOMMEND_LOAD_FAIL_NO_PERMISSION,
    STATUS_RECOMMEND_GET_SUCCESS,
    STATUS_RECOMMEND_GET_FAIL
}
