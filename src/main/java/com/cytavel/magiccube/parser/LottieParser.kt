/*
 * Turns a JSON object into a LottieViewModel by filling a fresh model from the property cache that
 * init builds for this parser; parseJson delegates here.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.scanProperty

object LottieParser : BaseParser<Any>() {

    init {
        // Runs once, on first access to the object, so the cache entry exists before parseLottie
        // reads it.
        LottieViewModel::class.scanProperty(LottieParser)
    }

    fun parseLottie(ele: JSONObject): LottieViewModel {
        val model = LottieViewModel()
        try {
            // A missing cache entry skips filling, and an exception is printed, so the caller gets
            // a default or partly filled model and never a thrown error.
            propertyCache[this]?.run {
                fillModel(model, ele, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return model
    }

    override fun parseJson(json: JSONObject): Any {
        return parseLottie(json)
    }
}
