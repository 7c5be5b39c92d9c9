/*
 * Builds an EditTextModel from a JSON element. After scanProperty runs on first use, parseEditText
 * fills the plain properties through the property map cached for this parser. It then builds the
 * "text" and "place" styles with EditTextTextStyleParser, passing an empty object for any field
 * that is missing or is not an object.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.scanProperty

object EditTextParser : BaseParser<Any>() {

    init {
        scanProperty(EditTextModel::class, this)
    }

    fun parseEditText(ele: JSONObject): EditTextModel {
        val ret = EditTextModel()
        try {
            // 结构体的赋值相对简单，通过ele来赋值，不需要遍历
            val effectiveMap = propertyCache[EditTextParser] as java.util.HashMap<String, PropertyModel>?
            if (effectiveMap != null) {
                fillModel(ret, ele, effectiveMap)
            }
            // 处理EditTextModel中的text和place
            ret.text = EditTextTextStyleParser.parseEditTextTextStyle(ele.get("text") as? JSONObject ?: JSONObject())
            ret.place = EditTextTextStyleParser.parseEditTextTextStyle(ele.get("place") as? JSONObject ?: JSONObject())

        } catch (e: Exception) {
            // On any error the model is returned without the later steps.
            e.printStackTrace()
        }

        return ret
    }

    override fun parseJson(json: JSONObject): Any {
        return parseEditText(json)
    }
}
