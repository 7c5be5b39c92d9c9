package com.cytavel.library.lego.api.model

import java.io.Serializable

/**
 * One module of a Lego page as the server sends it: its key (which card shows it), its type, its
 * data and, for DSL cards, the DSL's url. pageKey is set by the page that shows it.
 */
data class ModuleEntity(
    var moduleKey: String? = null,
    var moduleType: Int = 0,
    var moduleData: Any? = null,
    var dslUrl: String? = null,
    var pageKey: String? = null
) : Serializable {

    /** A list module (type 3) whose data carries a "header" shows it above its rows. */
    fun withHeader(): Boolean = (moduleData as? Map<*, *>)?.get("header") != null
}
