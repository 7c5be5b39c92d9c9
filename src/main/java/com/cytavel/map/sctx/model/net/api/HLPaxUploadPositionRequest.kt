/*
 * Passenger position upload request sharing the hello.lbs.sctx action; the args stay null until
 * the caller fills them.
 */
package com.cytavel.map.sctx.model.net.api

import com.cytavel.map.sctx.model.base.HLSCTXArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 乘客上报位置
 */
@ActionValue("hello.lbs.sctx")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLPaxUploadPositionRequest : BaseApiModel() {
    var arg0: String? = null
    var arg1: HLSCTXArg1? = null
    /**
     * Default operation name that separates this request from the driver upload.
     */
    var method: String = "sctxPassengerUploadPosition"
}
