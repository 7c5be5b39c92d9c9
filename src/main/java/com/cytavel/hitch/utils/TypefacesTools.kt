package com.cytavel.hitch.utils

import android.content.Context
import android.graphics.Typeface

/**
 * The number typeface of the hitch screens (prices, amounts, counts): DIN Alternate from the app's
 * assets, loaded once and shared. Every getter answers null when there is no context or the font
 * can't be read, and callers then keep the view's own typeface.
 */
object TypefacesTools {

    private const val DEFAULT_FONT = "DIN-Alternate.ttf"

    private val cache = HashMap<String, Typeface>()

    val instance: TypefacesTools
        get() = this

    @JvmStatic
    fun getInstance(context: Context?): Typeface? = getDefaultTypeface(context)

    @JvmStatic
    fun getDefaultTypeface(context: Context?): Typeface? = loadTypeface(context, DEFAULT_FONT)

    @JvmStatic
    fun getNumberTypeface(context: Context?): Typeface? = getDefaultTypeface(context)

    /** The default typeface, in its bold style when bold is set. */
    @JvmStatic
    @JvmOverloads
    fun getTypeface(context: Context?, bold: Boolean = false): Typeface? {
        val typeface = getDefaultTypeface(context) ?: return null
        return if (bold) Typeface.create(typeface, Typeface.BOLD) else typeface
    }

    /** A font file of the assets folder by name; null when it isn't there. */
    @JvmStatic
    fun loadTypeface(context: Context?, fontName: String): Typeface? {
        if (context == null) return null
        synchronized(cache) {
            cache[fontName]?.let { return it }
            val typeface = try {
                Typeface.createFromAsset(context.applicationContext.assets, fontName)
            } catch (e: RuntimeException) {
                null
            } ?: return null
            cache[fontName] = typeface
            return typeface
        }
    }
}
