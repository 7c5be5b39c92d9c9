/*
 * Carries a Context and a data string for starting face liveness detection, mapped by Jackson with
 * unknown keys ignored. The companion holds string constants that name action modes and provider
 * types.
 */
package com.cytavel.facebundle.model

import android.content.Context

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 调用活体检测所需依赖
 * @context 上下文
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FaceAuthConfig(var context: Context? = null, var data:String? = null):Serializable{
    companion object {
        const val KEY_TENCENT_LICENCE = "YOUR_TENCENT_LICENCE"
        /**
         * Action-mode names. Any comparison against them is exact and case-sensitive.
         */
        const val FACE_AUTH_ACTION_SILENT = "SILENT"
        const val FACE_AUTH_ACTION_ACTION = "ACTION"
        const val FACE_AUTH_ACTION_LIGHT = "LIGHT"
        /**
         * Provider type names. Note that ALI_ANT and ALI are different values.
         */
        const val FACE_AUTH_TYPE_ALI = "ALI"
        const val FACE_AUTH_TYPE_TENCENT = "TENCENT"
        const val FACE_AUTH_TYPE_TENCENT_HELLO = "HELLOTENCENT"
        const val FACE_AUTH_TYPE_INDEPENDENT_HELLO = "HELLO_BIO_AUTH"
        const val FACE_AUTH_TYPE_ALIYUN = "ALI_ANT"
        const val FACE_AUTH_HELLO_VOLC_ENGINE = "HELLO_VOLC_ENGINE"
        const val FACE_AUTH_VOLC_ENGINE = "VOLC_ENGINE"
    }
}
