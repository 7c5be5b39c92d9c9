/*
 * Fills a CustomerViewModel from JSON through fillModel, using the property map cached in
 * propertyCache under CustomerParser.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.scanProperty
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel

object CustomerParser: BaseParser<CustomerViewModel>() {
    init {
        // Runs on first access of CustomerParser; parseCustomer reads only what propertyCache
        // holds under this object and returns a default model when nothing is there.
        CustomerViewModel::class.scanProperty(this)
    }

    fun parseCustomer(ele:JSONObject):CustomerViewModel {
        val viewModel = CustomerViewModel()
        try {
            propertyCache[CustomerParser]?.let {
                fillModel(viewModel, ele, it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return viewModel
    }

    override fun parseJson(json: JSONObject): CustomerViewModel {
        return parseCustomer(json)
    }
}
