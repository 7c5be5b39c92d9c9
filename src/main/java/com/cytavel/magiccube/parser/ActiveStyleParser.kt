/*
 * Fills an ActiveStyleViewModel from JSON using the property map that propertyCache holds under
 * this parser object.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.scanProperty
import com.cytavel.magiccube.model.contractmodel.ActiveStyleViewModel

// ActiveStyleParser 选中样式
object ActiveStyleParser : BaseParser<ActiveStyleViewModel>() {
    init {
        // Runs on first access of the object, before parseActiveStyle can read propertyCache.
        ActiveStyleViewModel::class.scanProperty(this)
    }

    fun parseActiveStyle(json: JSONObject): ActiveStyleViewModel {
        val viewModel = ActiveStyleViewModel()
        try {
            // If no map is cached for this parser, the model keeps its defaults, and errors are
            // printed, not thrown.
            propertyCache[ActiveStyleParser]?.let {
                fillModel(viewModel, json, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return viewModel
    }

    override fun parseJson(json: JSONObject): ActiveStyleViewModel {
        return parseActiveStyle(json)
    }
}
