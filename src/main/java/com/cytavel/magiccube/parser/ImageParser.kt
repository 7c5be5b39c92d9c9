/*
 * Builds an ImageViewModel from a JSON element through fillModel and the property map cached for
 * this parser. Any exception is logged, and the model is still returned.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.scanProperty

object ImageParser : BaseParser<Any>() {

    init {
        scanProperty(ImageViewModel::class, this)
    }

    fun parseImage(ele: JSONObject): ImageViewModel {
        val ret = ImageViewModel()
        try {
            // 结构体的赋值相对简单，通过ele来赋值，不需要遍历
            val effectiveMap = propertyCache[ImageParser] as java.util.HashMap<String, PropertyModel>?
            if (effectiveMap != null) {
                fillModel(ret, ele, effectiveMap)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ret
    }

    override fun parseJson(json: JSONObject): Any {
        return parseImage(json)
    }

}
