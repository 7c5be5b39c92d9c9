/*
 * Builds PickerOptions from JSON by filling fields from this parser's cached property list.
 * Afterwards it guarantees itemVisibleCount has a value, and parseJson returns the same object.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.PickerOptions
import com.cytavel.magiccube.model.scanProperty

object PickerOptionsParser : BaseParser<Any>() {

    init {
        PickerOptions::class.scanProperty(PickerOptionsParser)
    }

    fun parsePickerOptions(ele: JSONObject) = run {

        val options = PickerOptions()
        try {
            // Any exception from filling is printed and swallowed, so execution always reaches the
            // default check below.
            propertyCache[this]?.run {
                fillModel(options, ele, this)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This runs outside the try, so a missing key or a failed fill still ends with "5". A JSON
        // value such as "3" is left as it is.
        if (options.itemVisibleCount == null) {
            options.itemVisibleCount = "5"
        }

        options
    }

    override fun parseJson(json: JSONObject): Any {
        return parsePickerOptions(json)
    }
}
