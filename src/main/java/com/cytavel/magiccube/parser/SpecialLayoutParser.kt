/*
 * Produces a SpecialLayoutViewModel from JSON. The property cache it fills from is built in init
 * from LayoutViewModel's properties, and is registered under this parser. parseJson delegates to
 * parseSpecialLayout.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.SpecialLayoutViewModel
import com.cytavel.magiccube.model.scanProperty

object SpecialLayoutParser : BaseParser<Any>() {
    init {
        LayoutViewModel::class.scanProperty(SpecialLayoutParser)
    }


    fun parseSpecialLayout(json: JSONObject): SpecialLayoutViewModel {
        val layoutViewModel = SpecialLayoutViewModel()
        try {
            // The lookup uses this parser as the key, so it reads the LayoutViewModel property
            // list registered in init. Without an entry, the default model is returned.
            propertyCache[this]?.run {
                fillModel(layoutViewModel, json, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return layoutViewModel
    }

    override fun parseJson(json: JSONObject): Any {
        return parseSpecialLayout(json)
    }
}
