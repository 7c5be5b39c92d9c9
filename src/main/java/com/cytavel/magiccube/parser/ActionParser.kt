/*
 * Turns action JSON into an ActionViewModel by fastjson binding rather than the property scan the
 * other parsers use.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ActionViewModel

// ActionParser 行为
object ActionParser : BaseParser<ActionViewModel>() {

    fun parseAction(json: JSONObject): ActionViewModel {
        return try {
            // A null result or any parse error yields a default ActionViewModel, so callers never
            // get null.
            JSONObject.parseObject(json.toString(), ActionViewModel::class.java) ?: ActionViewModel()
        } catch (e: Exception) {
            e.printStackTrace()
            ActionViewModel()
        }
    }

    override fun parseJson(json: JSONObject): ActionViewModel {
        return parseAction(json)
    }
}
