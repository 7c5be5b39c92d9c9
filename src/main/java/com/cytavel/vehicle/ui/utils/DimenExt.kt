package com.cytavel.vehicle.ui.utils

import android.content.res.Resources

/** dp to px, keeping the fraction of a Float until after scaling. */
fun Number.getDp(): Int = (this.toFloat() * Resources.getSystem().displayMetrics.density).toInt()

/** The same conversion for callers that pass the value: getDp(12). */
@JvmName("getDpOf")
fun getDp(value: Number): Int = value.getDp()

/** dp to px for fractional values such as a 0.5dp stroke, rounded to the nearest px. */
fun getDpFloat(value: Number): Int = (value.toFloat() * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
