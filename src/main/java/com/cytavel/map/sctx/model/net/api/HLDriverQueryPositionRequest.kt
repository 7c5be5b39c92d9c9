/*
 * Request model for the hello.lbs.sctx action, holding an arg0 string and HLSCTXArg1 credentials,
 * both null until set.
 */
package com.cytavel.map.sctx.model.net.api

import com.cytavel.map.sctx.model.base.HLSCTXArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hello.lbs.sctx")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriverQueryPositionRequest : BaseApiModel() {
    var arg0: String? = null
    var arg1: HLSCTXArg1? = null

    /**
     * Default operation name; unlike the args, it can never be null.
     */
    var method: String = "sctxQueryDriverPosition"
}
