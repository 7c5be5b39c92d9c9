/*
 * Two mutable Int fields, distance and duration, both defaulting to zero.
 */
package com.cytavel.hitch.business.model.map

data class RouteStep(
    var distance: Int = 0,
    var duration: Int = 0
)
