/*
 * Builds a DatePickerModel from a JSON element. The init block runs scanProperty once, on first
 * use of the object. parseDatePicker fills the model through fillModel, then parses "options" with
 * PickerOptionsParser, using an empty object when that field is missing or is not an object.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.scanProperty

object DatePickerParser : BaseParser<Any>() {

    init {
        scanProperty(DatePickerModel::class, this)
    }

    fun parseDatePicker(ele: JSONObject): DatePickerModel {
        val ret = DatePickerModel()
        try {
            // 结构体的赋值相对简单，通过ele来赋值，不需要遍历
            val effectiveMap = propertyCache[DatePickerParser] as java.util.HashMap<String, PropertyModel>?
            if (effectiveMap != null) {
                fillModel(ret, ele, effectiveMap)
            }
            // 处理DatePickerModel中的option
            ret.options = PickerOptionsParser.parsePickerOptions(ele.get("options") as? JSONObject ?: JSONObject())
        } catch (e: Exception) {
            // Errors are only logged, and the partly filled model is still returned.
            e.printStackTrace()
        }

        return ret
    }

    override fun parseJson(json: JSONObject): Any {
        return parseDatePicker(json)
    }
}
