/*
 * One component entry: a key and a name, plus untyped componentData that callers must cast
 * themselves.
 */
package com.cytavel.hitch.business.model.platform

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PlatformBffResponse: Serializable {

    var componentKey: String? = null
    var componentName: String? = null
    var componentData: Any? = null

}
