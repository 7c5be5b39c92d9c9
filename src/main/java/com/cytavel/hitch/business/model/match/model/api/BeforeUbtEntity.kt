/*
 * Serializable holder mapped by Jackson; unknown JSON properties are ignored.
 */
package com.cytavel.hitch.business.model.match.model.api

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class BeforeUbtEntity : Serializable {

    var pageSessionId: String? = null
    var rank: Int = 0
    var totalNum: Int = 0
    /**
     * Nullable Int, so absence stays distinguishable from zero.
     */
    var sourceBeforeReply: Int? = null

}
