/*
 * Describes one preloaded style result: the request's url, data and signature, the js engine and
 * style model built from it, and the request's outcome. MetaDataRepository calls release when an
 * entry leaves its cache.
 */
package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.v2.js.IJsEngine

interface IMetaData {

    /**
     * 元数据的url
     */
    val url: String

    /**
     * 请求的数据
     */
    val data: HashMap<String, Any>

    /**
     * 请求数据与url加密后的签名
     */
    val encryptedData: String?

    /**
     * js编译引擎
     */
    val jsEngine: IJsEngine?

    /**
     * 样式数据
     */
    val styleModel: StyleModel?

    /**
     * 请求是否成功
     */
    val isSuccess: Boolean

    /**
     * 请求的错误码
     */
    val statusCode: Int

    /**
     * 请求错误的错误信息
     */
    val statusMessage: String

    fun release()
}
