package com.cytavel.map.location.correction.model

/** A gravity sensor sample on three axes and its time (ms). */
class Sensor(val gx: Double, val gy: Double, val gz: Double, val time: Long)
