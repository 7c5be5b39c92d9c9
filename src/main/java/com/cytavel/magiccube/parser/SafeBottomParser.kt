/*
 * Fills a new SafeBottomModel from a JSON object using the property cache that init creates for
 * this parser, and returns it whether or not filling succeeds.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.scanProperty

object SafeBottomParser : BaseParser<Any>() {

    init {
        // scanProperty is given this parser, so the scanned properties end up under the key that
        // propertyCache[this] reads below.
        SafeBottomModel::class.scanProperty(SafeBottomParser)
    }


    fun parseSafeBottom(ele: JSONObject): SafeBottomModel {
        val model = SafeBottomModel()
        try {
            propertyCache[this]?.run {
                fillModel(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    override fun parseJson(json: JSONObject): Any {
        return parseSafeBottom(json)
    }
}
