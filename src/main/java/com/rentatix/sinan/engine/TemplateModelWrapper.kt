package com.rentatix.sinan.engine

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * A template file read from the CDN: {"templateType": "...", "templateData": {...}}. parse reads
 * it; getTemplateData turns the data into the bean of the template's view.
 */
class TemplateModelWrapper(private val json: String) {

    var templateType: String? = null
        private set
    private var templateData: JsonElement? = null

    @Throws(SNException::class)
    fun parse() {
        val root: JsonObject = try {
            JsonParser().parse(json).asJsonObject
        } catch (e: Exception) {
            throw SNException(-3, "服务端返回数据错误")
        }
        templateType = root.get("templateType")?.takeIf { it.isJsonPrimitive }?.asString
        templateData = root.get("templateData")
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
