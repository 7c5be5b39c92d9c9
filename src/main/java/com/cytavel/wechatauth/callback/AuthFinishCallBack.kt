/*
 * Callback that receives an authorization result as a JSON object, which may be null.
 */
package com.cytavel.wechatauth.callback

import org.json.JSONObject

/**
 * des:授权后结果
 */
fun interface AuthFinishCallBack {

    fun onResult(data:JSONObject?)
}
