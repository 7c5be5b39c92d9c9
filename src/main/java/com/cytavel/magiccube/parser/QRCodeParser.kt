/*
 * Maps a JSON object onto a QRCodeModel by filling a new model from the property cache that init
 * registers for this parser; parseJson returns that model.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.scanProperty

object QRCodeParser : BaseParser<Any>() {

    init {
        QRCodeModel::class.scanProperty(QRCodeParser)
    }

    fun parseQRCode(ele: JSONObject): QRCodeModel {
        val model = QRCodeModel()
        try {
            propertyCache[this]?.run {
                fillModel(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // This is returned even after a printed exception, so callers get a partly filled model
        // instead of an error.
        return model
    }

    override fun parseJson(json: JSONObject): Any {
        return parseQRCode(json)
    }
}
