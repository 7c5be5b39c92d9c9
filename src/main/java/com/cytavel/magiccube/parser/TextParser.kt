/*
 * Builds a TextViewModel. Plain fields are filled from this parser's cached properties, and each
 * element of the "text" array is then parsed into a RichTextModel and appended in array order.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.model.scanProperty

object TextParser : BaseParser<Any>() {

    init {
        TextViewModel::class.scanProperty(TextParser)
    }

    fun parseText(json: JSONObject): TextViewModel {

        val textViewModel = TextViewModel()
        try {
            propertyCache[this]?.run {
                fillModel(textViewModel, json, this)
            }
            // The call has no null-safe operator. If "text" is absent, getJSONArray gives null and
            // forEach throws, and the catch turns that into the already filled model with no
            // rich-text entries added. A non-object element stops parsing at that element.
            json.getJSONArray("text").forEach {
                val richTextModel = RichTextParser.parseRichText(it as JSONObject)
                textViewModel.text.add(richTextModel)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return textViewModel
    }

    override fun parseJson(json: JSONObject): Any {
        return parseText(json)
    }
}
