package com.cytavel.eco_middle_business.util

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hitchplatform.utils.setCityAddress

/** An address, led by its city's name on a cross-city journey (the hitch rows' setCityAddress). */
fun TextView.bindAddress(isCrossCity: Boolean, cityName: String?, address: String?) = setCityAddress(isCrossCity, cityName, address)

fun Context.getContextColor(resource: Int): Int = ContextCompat.getColor(this, resource)
