/*
 * Builds a LayoutViewModel from a JSON element. The "engine" string is copied only when that key
 * is present; otherwise the model keeps its default. After that, fillModel applies the property
 * map that scanProperty set up for this parser. Errors are logged, and the model is returned as it
 * stands.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.scanProperty

object LayoutParser : BaseParser<Any>() {

    init {
        scanProperty(LayoutViewModel::class, this)
    }

    fun parseLayout(json: JSONObject): LayoutViewModel {
        val ret = LayoutViewModel()
        try {
            if (json.containsKey("engine")) {
                ret.engine = json.getString("engine")
            }
            // 结构体的赋值相对简单，通过ele来赋值，不需要遍历
            val effectiveMap = propertyCache[LayoutParser] as java.util.HashMap<String, PropertyModel>?
            if (effectiveMap != null) {
                fillModel(ret, json, effectiveMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    override fun parseJson(json: JSONObject): Any {
        return parseLayout(json)
    }
}
