package com.cytavel.map.sctx.passenger

/**
 * How the passenger's route-sharing map follows the car: MAP_ROTATE turns the map with the car's
 * heading, CAR_ROTATE keeps the map north-up and turns the car marker.
 */
enum class HLSCTXMapFollowMode {
    MAP_ROTATE,
    CAR_ROTATE
}
