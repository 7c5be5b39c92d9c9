/*
 * Builds an EditTextTextStyle from a JSON element. It only copies the properties found in the map
 * that propertyCache holds for this parser, which fillModel applies. Errors are logged, and the
 * model is returned even when it is partly filled.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.contractmodel.EditTextTextStyle
import com.cytavel.magiccube.model.scanProperty

object EditTextTextStyleParser : BaseParser<Any>() {

    init {
        scanProperty(EditTextTextStyle::class, this)
    }

    fun parseEditTextTextStyle(ele: JSONObject): EditTextTextStyle {
        val ret = EditTextTextStyle()
        try {
            // 结构体的赋值相对简单，通过ele来赋值，不需要遍历
            val effectiveMap = propertyCache[EditTextTextStyleParser] as java.util.HashMap<String, PropertyModel>?
            if (effectiveMap != null) {
                fillModel(ret, ele, effectiveMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    override fun parseJson(json: JSONObject): Any {
        return parseEditTextTextStyle(json)
    }
}
