/*
 * Holds highway-related choices and trip coordinates as a Serializable value. Every parameter has
 * a default, so a no-argument call builds a usable instance.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import java.io.Serializable

/**
 * The config defaults to a new HitchPaxHighwayConfigModel instead of null. The coordinates are
 * kept as nullable strings.
 */
data class HitchPaxHighwayModel(
    val selectHighwayType: Int = 0,
    val source: Int = 0,
    val config: HitchPaxHighwayConfigModel? = HitchPaxHighwayConfigModel(),
    val startLon: String? = null,
    val startLat: String? = null,
    val endLon: String? = null,
    val endLat: String? = null,
    val paxJourneyGuid: String? = null
) : Serializable
