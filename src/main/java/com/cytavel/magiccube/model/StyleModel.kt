package com.cytavel.magiccube.model

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser

/**
 * One card style: its DSL JSON text as downloaded from [styleUrl] (or cached), the id and
 * version limit read off the url, and the parsed view-model tree.
 */
class StyleModel {
    var styleUrl: String? = null
    var styleId: String? = null
    var versionLimit: String? = null
    var createDate: String? = null
    var styleString: String? = null
    var isFromCache: Boolean = false
    var layoutModel: LayoutViewModel? = null

    /** A style is usable once it has DSL text. */
    fun isValid(): Boolean = !styleString.isNullOrBlank()

    /** True once the DSL text has been parsed into a tree. */
    fun isValidViewModel(): Boolean = isValid() && layoutModel != null

    /** Parses [styleString]; throws when it is no JSON object. */
    fun parseViewModel(): LayoutViewModel? {
        val text = styleString
        if (text.isNullOrBlank()) return null
        DSLParser.setCurrentStyleId(styleId)
        try {
            return DSLParser.parse(JSONObject.parseObject(text))
        } finally {
            DSLParser.setCurrentStyleId("")
        }
    }
}
