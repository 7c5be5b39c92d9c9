/*
 * Builds a RichTextModel in two stages. First it fills the plain fields from this parser's
 * property cache. Then it attaches an action parsed by ActionParser when the JSON carries a
 * non-empty "action" object. Each stage has its own try, so a failure in one does not stop the
 * other. SpanParser and TextParser call this for each nested rich-text element.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.RichTextModel
import com.cytavel.magiccube.model.scanProperty

object RichTextParser : BaseParser<Any>() {

    init {
        RichTextModel::class.scanProperty(RichTextParser)
    }

    fun parseRichText(json: JSONObject): RichTextModel {

        val richTextModel = RichTextModel()
        try {
            propertyCache[this]?.run {
                TextParser.fillModel(richTextModel, json, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // An action that is absent, null, empty, or fails to parse leaves richTextModel.action
        // untouched. Any throwable here is discarded silently.
        try {
            if (json.containsKey("action")) {
                json.getJSONObject("action")?.let { actionJson ->
                    if (actionJson.isEmpty()) return@let

                    richTextModel.action = ActionParser.parseAction(actionJson)

                }
            }
        } catch (e: Throwable) {
        }

        return richTextModel
    }

    override fun parseJson(json: JSONObject): Any {
        return parseRichText(json)
    }
}
