/*
 * Holds the router paths for the two passenger publish screens.
 */
package com.cytavel.hitch.wmrouter

object HitchRouterUri {

    const val passengerPublishMainPath = "/hitch_passenger_publish_main"

    const val passengerPublishPath = "/hitch_passenger_publish"
}
