package com.rentatix.sinan.engine

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A template file read from the CDN: {"templateType": "...", "templateData": {...}}, kept whole as
 * [data] (the Flutter side hands it back to be shown). The type and data are read when the wrapper
 * is made; parse rejects a file without a type; getTemplateData turns the data into the bean of the
 * template's view.
 */
class TemplateModelWrapper(val data: String) {

    private val root: JsonObject? = try {
        JsonParser().parse(data).asJsonObject
    } catch (e: Exception) {
        null
    }
    val templateType: String? = root?.get("templateType")?.takeIf { it.isJsonPrimitive }?.asString
    private val templateData: JsonElement? = root?.get("templateData")

    @Throws(SNException::class)
    fun parse() {
        if (templateType.isNullOrEmpty()) {
            throw SNException(-3, "服务端返回数据错误")
        }
    }

    @Throws(SNException::class)
    fun <T> getTemplateData(clazz: Class<T>): T {
        val data = templateData ?: throw SNException(-3, "服务端返回数据错误")
        return Gson().fromJson(data, clazz) ?: throw SNException(-3, "服务端返回数据错误")
    }

    /** The data's pop-up rule, common to the templates; null when the data has none. */
    fun getTemplateBean(): TemplateBean? = try {
        getTemplateData(TemplateBean::class.java)
    } catch (e: SNException) {
        null
    }
}
