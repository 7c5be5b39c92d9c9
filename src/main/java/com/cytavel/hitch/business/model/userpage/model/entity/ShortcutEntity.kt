package com.cytavel.hitch.business.model.userpage.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the H5 page asks for a desktop shortcut: the page to open first (url), and the shortcut's
 * name and target uri.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ShortcutEntity {
    var name: String? = null
    var uriString: String? = null
    var url: String? = null
}
