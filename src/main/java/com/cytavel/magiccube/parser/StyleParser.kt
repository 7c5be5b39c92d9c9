/*
 * Converts a JSON object into a StyleViewModel by filling a new instance from the property cache
 * registered for this parser in init; parseJson returns it.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.scanProperty

object StyleParser : BaseParser<Any>() {
    init {
        StyleViewModel::class.scanProperty(StyleParser)
    }

    fun parseStyle(json: JSONObject): StyleViewModel {
        val styleViewModel = StyleViewModel()
        try {
            // A missing cache entry or a thrown exception still returns the model, left default or
            // partly filled, and the exception trace is printed.
            propertyCache[this]?.run {
                fillModel(styleViewModel, json, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return styleViewModel
    }

    override fun parseJson(json: JSONObject): Any {
        return parseStyle(json)
    }
}
