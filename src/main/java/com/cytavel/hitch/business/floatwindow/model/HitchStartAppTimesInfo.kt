/*
 * Serializable mutable pair of a display count and a millisecond timestamp, both defaulting to
 * zero.
 */
package com.cytavel.hitch.business.floatwindow.model

import java.io.Serializable

data class HitchStartAppTimesInfo(var currentDisplayTimes: Int = 0, var currentTimeMillis: Long = 0L) : Serializable
