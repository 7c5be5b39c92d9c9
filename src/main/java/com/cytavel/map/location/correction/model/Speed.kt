package com.cytavel.map.location.correction.model

/** A speed sample (m/s, -1 when unknown) and its time (ms). */
class Speed(val speed: Double, val time: Long)
