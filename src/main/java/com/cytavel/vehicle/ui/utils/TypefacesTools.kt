package com.cytavel.vehicle.ui.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The number typeface of the vehicle screens (prices, counts): a font of the app's assets by name,
 * DIN Alternate when none is named. Null when there is no context or the font can't be read; callers
 * then keep the view's own typeface.
 */
object TypefacesTools {

    @JvmStatic
    @JvmOverloads
    fun get(context: Context?, fontName: String = "DIN-Alternate.ttf"): Typeface? =
        com.cytavel.hitch.utils.TypefacesTools.loadTypeface(context, fontName)

    @JvmStatic
    fun getTypeface(context: Context?): Typeface? = get(context)
}
