package com.cytavel.hitch.business.order.details.newdriver.entity

/**
 * Label and close-button state of one way-point tag on the navigation map. Two tags are equal when
 * both match, so a cached tag tells whether its marker must be drawn again.
 */
data class HitchWaypointTagEntity(val text: String, val isIntermediateStop: Boolean)
