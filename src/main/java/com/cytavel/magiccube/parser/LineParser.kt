/*
 * Turns a JSON object into a LineViewModel using property metadata that the init block caches
 * under this parser; parseJson hands back the same model.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.scanProperty

object LineParser : BaseParser<Any>() {

    init {
        LineViewModel::class.scanProperty(LineParser)
    }

    fun parseLine(ele: JSONObject): LineViewModel {
        val model = LineViewModel()
        try {
            // If this parser has no cache entry, the model keeps its defaults. If filling throws,
            // the trace is printed and the partly filled model is still returned.
            propertyCache[this]?.run {
                fillModel(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    override fun parseJson(json: JSONObject): Any {
        return parseLine(json)
    }
}
