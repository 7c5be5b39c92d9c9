/*
 * Converts a JSON object into a ProgressViewModel. Its init block caches ProgressViewModel's
 * properties under this parser, and parseProgress looks up that cache to fill a new model.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.scanProperty

object ProgressParser : BaseParser<Any>() {
    init {
        ProgressViewModel::class.scanProperty(ProgressParser)
    }

    fun parseProgress(ele: JSONObject): ProgressViewModel {
        val model = ProgressViewModel()
        try {
            // Without a cache entry nothing is filled. Errors are printed, and the model is
            // returned in whatever state it reached.
            propertyCache[this]?.run {
                LottieParser.fillModel(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    override fun parseJson(json: JSONObject): Any {
        return parseProgress(json)
    }
}
