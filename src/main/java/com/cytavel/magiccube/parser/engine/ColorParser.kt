package com.cytavel.magiccube.parser.engine

import android.graphics.Color

/**
 * Reads a DSL colour: "#RGB", "#RRGGBB", "#AARRGGBB", a colour name, or "rgba(r, g, b, a)" with
 * alpha from 0 to 1. Blank or unreadable text gives 0 (transparent), which callers drop.
 */
object ColorParser {

    private val RGBA = Regex("rgba?\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*(?:,\\s*([\\d.]+)\\s*)?\\)")

    @JvmStatic
    fun parseColor(text: String?): Int {
        val value = text?.trim()?.lowercase() ?: return 0
        if (value.isEmpty()) return 0
        RGBA.matchEntire(value)?.let { m ->
            val (r, g, b) = m.destructured
            val alpha = m.groupValues[4].toFloatOrNull() ?: 1f
            return Color.argb((alpha.coerceIn(0f, 1f) * 255).toInt(), r.toInt().coerceAtMost(255), g.toInt().coerceAtMost(255), b.toInt().coerceAtMost(255))
        }
        val hex = if (value.length == 4 && value.startsWith("#")) {
            "#" + value.substring(1).map { "$it$it" }.joinToString("")
        } else {
            value
        }
        return try {
            Color.parseColor(hex)
        } catch (e: IllegalArgumentException) {
            0
        }
    }

    @JvmStatic
    fun parse(text: String?): Int = parseColor(text)

    @JvmStatic
    fun colorParse(text: String?): Int = parseColor(text)
}
