/*
 * Same action and argument layout as the other hello.lbs.sctx requests; only the default method
 * name differs.
 */
package com.cytavel.map.sctx.model.net.api

import com.cytavel.map.sctx.model.base.HLSCTXArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.sctx")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriverUpdateRouteRequest : BaseApiModel() {
    var arg0: String? = null
    var arg1: HLSCTXArg1? = null

    /**
     * Names the route update operation sent under the shared action.
     */
    var method: String = "sctxDriverUpdateRoute"
}
