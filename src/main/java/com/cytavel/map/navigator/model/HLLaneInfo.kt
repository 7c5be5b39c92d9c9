package com.cytavel.map.navigator.model

/**
 * Lane guidance handed to the navigation views.
 */
class HLLaneInfo(val laneInfo: LaneInfo)
