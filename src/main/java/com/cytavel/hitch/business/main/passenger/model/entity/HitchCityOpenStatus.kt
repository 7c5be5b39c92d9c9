/*
 * Holds one flag for a city's open state, defaulting to true.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

class HitchCityOpenStatus(
        var open: Boolean = true
)
