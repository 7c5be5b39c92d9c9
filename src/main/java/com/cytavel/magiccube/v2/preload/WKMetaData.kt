/*
 * Builds a mutable IMetaData from a WKRequest. The url, data and signature come from the request.
 * The js engine, style model and status are set later, and the result counts as successful until
 * statusCode is changed.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.v2.js.IJsEngine
import org.codehaus.jackson.annotate.JsonIgnoreType

/**
 * Jackson skips properties of this type when it handles objects that hold it.
 */
@JsonIgnoreType
class WKMetaData constructor(request: WKRequest) : IMetaData {
    override val url: String = request.url
    override val data: HashMap<String, Any> = request.data
    override val encryptedData: String? = request.signature
    override var jsEngine: IJsEngine? = null
    override var styleModel: StyleModel? = null
    override var statusCode: Int = DSLParser.ErrorCode.SUCCESS
    /**
     * This default message stays unchanged after a successful request.
     */
    override var statusMessage: String = "未知错误"
    override val isSuccess: Boolean
        get() = statusCode == DSLParser.ErrorCode.SUCCESS
    /**
     * Only the js engine reference is dropped, and styleModel is kept.
     */
    override fun release() {
        jsEngine = null
    }
}
