package com.cytavel.wechatauth.config

/**
 * Keys and values of the WeChat authorisation: the request keys that the login screens put and
 * WeChatAuthModuleCore reads are the same strings under both names.
 */
object Constants {
    const val weChatPackageName = "com.tencent.mm"
    const val WECHAT_PACKAGENAME = weChatPackageName

    /** The app's WeChat id, the same built-in one HitchWxServiceImpl falls back to. */
    const val defaultAppId = "wx0e9bd96707b56471"
    const val WECHAT_AUTH_APP_ID = defaultAppId
    const val defaultScope = "snsapi_userinfo"
    const val WECHAT_AUTH_SCOPE = defaultScope

    /** The local broadcast that carries WeChat's answer to an auth request. */
    const val authResultAction = "com.cytavel.wechatauth.AUTH_RESULT"

    const val keyAppId = "appId"
    const val APP_ID = keyAppId
    const val keyScope = "scope"
    const val SCOPE = keyScope
    const val keyState = "state"
    const val STATE = keyState
    const val keyErrCode = "errCode"
    const val ERR_CODE = keyErrCode
    const val keyCode = "code"
    const val CODE = keyCode
    const val keyLang = "lang"
    const val keyCountry = "country"
    const val keyResult = "result"

    const val resultFail = "fail"
    const val resultNotInstalled = "notInstalled"

    /** The login channel of a WeChat login (user.auth.appWechatLogin). */
    const val WE_CHAT_CHANNEL = 1
}
