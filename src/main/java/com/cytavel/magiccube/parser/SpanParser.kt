/*
 * Builds a SpanViewModel in three steps. Its own fields come from the cached properties, then an
 * optional "text" object, then a "keywords" array. Both the text and each keyword are parsed by
 * RichTextParser. All three steps share one try, so an exception in any step skips the steps after
 * it.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.scanProperty

object SpanParser : BaseParser<Any>() {

    init {
        SpanViewModel::class.scanProperty(SpanParser)
    }

    fun parseSpan(json: JSONObject): SpanViewModel {

        val holderModel = SpanViewModel()
        try {
            propertyCache[this]?.run {
                fillModel(holderModel, json, this)
            }
            // A missing "text" key yields null, which leaves holderModel.text unchanged.
            json.getJSONObject("text")?.let {
                val model = RichTextParser.parseRichText(it)
                holderModel.text = model
            }
            // Each element must be a JSON object. If the array is [obj, "x", obj], the first
            // keyword is added, the cast of "x" throws, and the third element is never reached.
            json.getJSONArray("keywords")?.forEach {
                val keyword = RichTextParser.parseRichText(it as JSONObject)
                (holderModel.keywords
                    .add(keyword))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return holderModel
    }

    override fun parseJson(json: JSONObject): Any {
        return parseSpan(json)
    }
}
