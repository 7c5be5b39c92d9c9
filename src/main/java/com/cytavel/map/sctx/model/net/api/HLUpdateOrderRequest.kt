/*
 * Order update request for the hello.lbs.sctx action, carrying arg0 and HLSCTXArg1 credentials
 * alongside a method name.
 */
package com.cytavel.map.sctx.model.net.api

import com.cytavel.map.sctx.model.base.HLSCTXArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.sctx")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLUpdateOrderRequest : BaseApiModel() {
    var arg0: String? = null
    var arg1: HLSCTXArg1? = null
    /**
     * Kept as a mutable var with a fixed default.
     */
    var method: String = "sctxUpdateOrder"
}
