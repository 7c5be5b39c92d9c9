package com.rentatix.sinan.engine

import android.content.Context

/**
 * The survey detail the gateway returns for startTemplateFlowV2: the DSL url of the card, the
 * data it is rendered with and how it is shown.
 */
class TemplateModelWrapperV2(private val data: HashMap<String, Any>) {

    enum class ShowTypeEnum { INLINE, POPUP }

    var dslUrl: String? = null
        private set
    var params: Map<String, Any>? = null
        private set
    var showType: ShowTypeEnum? = null
        private set

    @Throws(SNException::class)
    fun parse(context: Context) {
        dslUrl = data["dslUrl"] as? String
        @Suppress("UNCHECKED_CAST")
        params = data["params"] as? Map<String, Any>
        val type = (data["showType"] as? String)?.uppercase()
        showType = ShowTypeEnum.values().firstOrNull { it.name == type }
        if (dslUrl.isNullOrEmpty() || showType == null) {
            throw SNException(-3, "服务端返回数据错误")
        }
    }
}
