package com.cytavel.vehicle.ui.utils

/** The call form of String.parseColor: 0 for an empty or unparsable colour. */
fun parseColor(color: String): Int = color.parseColor()
