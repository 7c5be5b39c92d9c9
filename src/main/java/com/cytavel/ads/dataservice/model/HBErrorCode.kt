/*
 * Fixed integer error codes, grouped so that 1 to 17 cover data, network, template, cache and
 * render failures and 101 to 104 cover page jumps after clicks. Being const, each value is inlined
 * into the code that reads it, so a changed number takes effect only where callers are rebuilt.
 * Two names sharing one value could not be told apart, so a new code needs an unused number.
 */
package com.cytavel.ads.dataservice.model

object HBErrorCode {
    //没有广告数据
    const val ErrorCodeNoData = 1
    //广告网络失败
    const val ErrorCodeNetworkError = 2
    //广告模板缺失
    const val ErrorCodeNoTemplate = 3
    //模板解析失败
    const val ErrorCodeNoTimes = 4
    //文件加载失败
    const val ErrorCodeFileLoadingFailed = 5
    //数据错误异常
    const val ErrorCodeDataError = 6
    //广告传参不完整
    const val ErrorCodeInvalidArgument = 7
    //SDK没有缓存
    const val ErrorCodeNoCache = 8
    //展示UI错误
    const val ErrorCodeUIError = 9
    //清楚所有信息
    const val ErrorDeleteAllError = 10
    //传人的数据不合法
    const val TEMPLATE_ERROR_INVALID_DATA = 11
    //模板加载失败
    const val TEMPLATE_ERROR_TEMPLATE_LOAD_FAILED = 12
    //第三方BannerAD渲染失败
    const val TEMPLATE_THIRDPARTNER_BANNERAD_LOAD_FAILED = 13
    //第三方FeedAD渲染失败
    const val TEMPLATE_THIRDPARTNER_FEEDAD_LOAD_FAILED = 14
    //预加载size不匹配
    const val ErrorCodePreloadSizeInvalid = 15
    //预加载超时
    const val ErrorCodePreloadTimeout = 16
    //广告中插入公告实时请求失败，使用兜底广告渲染失败
    const val ErrorCodeRenderAdvNativeFailed = 17
    //页面跳转异常
    const val ErrorJumpException = 101
    //交互配置异常，点击事件无效
    const val ErrorJumpConfigInvalid = 102
    //DeepLink 跳转失败
    const val ErrorDeepLinkFailed = 103
    //小程序跳转失败
    const val ErrorJumpWXMiniProgramFailed = 104
}
