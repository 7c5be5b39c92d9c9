package com.cytavel.library.lego.helper.grid.helper

/** What a grid card hands its magic box: the module's raw data and the DSL page it is drawn from. */
data class IMagicBoxData(val data: Map<*, *>? = null, val dslUrl: String? = null) {

    fun getStyleUrl() = dslUrl

    @Suppress("UNCHECKED_CAST")
    fun getParams() = data as? Map<String, Any?>
}
