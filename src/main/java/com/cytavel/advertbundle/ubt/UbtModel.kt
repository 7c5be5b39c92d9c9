package com.cytavel.advertbundle.ubt

import java.io.Serializable

/** The module (model) of a page that an advert event is tracked on. */
class UbtModel(private val modelId: String?) : Serializable {

    fun getModelId(): String? = modelId
}
