/*
 * Driver position upload request for hello.lbs.sctx; unknown JSON properties are ignored when this
 * class is deserialized.
 */
package com.cytavel.map.sctx.model.net.api

import com.cytavel.map.sctx.model.base.HLSCTXArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 司机上报位置
 */
@ActionValue("hello.lbs.sctx")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLDriverUploadPositionRequest : BaseApiModel() {
    var arg0: String? = null
    var arg1: HLSCTXArg1? = null
    /**
     * Operation name sent with arg0 and the arg1 credentials.
     */
    var method: String = "sctxDriverUploadPosition"
}
