package com.cytavel.ads.library_ads_base.constants

object Constants {

    /**
     * These platform names are the string values themselves, so editing one changes the value
     * compared or sent, not just a label.
     */
    const val PL_SDK_CSJ = "Pangolin"       //穿山甲
    const val PL_SDK_GDT = "TencentGDT"     //gdt平台sdk
    const val PL_SDK_BEIZI = "BeiZiSDK"      //备子sdk
    const val PL_SDK_TOBID = "ToBid"
    const val PL_SDK_EZVIZ = "Ezviz"
    const val PL_SDK_FANCY = "FancySDK"
    const val PL_ADN = "AdAlliance"          //联盟广告网络
    const val PL_SDK_HELLO = "Hello"         //hello广告


    //成功码
    const val CODE_SUCCESS = 0

    //0.SDK init异常
    const val CODE_PL_NOT_EXIST = -1000
    /**
     * Failure codes are negative and grouped by thousands: -1xxx for SDK init and general loading,
     * -2xxx feed, -3xxx reward video, -4xxx splash, -5xxx insert, -6xxx ADN.
     */
    const val CODE_INIT_ERROR = -1001//SDK.init 失败
    const val CODE_ACTIVITY_INVALID = -1002//Activity无效
    const val CODE_AD_LOAD_ERROR = -1003//NL广告加载失败
    const val CODE_AD_RELEASED = -1004//NL广告对象已被销毁
    const val CODE_AD_RENDER_ERROR = -1005//NL广告渲染错误
    const val CODE_ADV_ERROR = -1006//广告主错误
    const val CODE_LOAD_TIMEOUT = -1007//加载超时

    //馈信息流
    const val CODE_FEED_AD_LOAD_ERROR = -2003//广告加载失败
    const val CODE_FEED_ACTIVITY_INVALID = -2002//Activity无效
    const val CODE_FEED_AD_RELEASED = -2004//广告对象已被销毁
    const val CODE_FEED_AD_RENDER_ERROR = -2005//广告渲染错误

    //插屏
    const val CODE_INSERT_AD_LOAD_FAILED = -5001//广告加载失败
    const val CODE_INSERT_AD_RELEASED = -5002//广告已被销毁
    //ADN
    const val CODE_ADN_AD_LOAD_FAILED = -6001//ADN广告加载失败
    const val CODE_ADN_AD_TIME_OUT = -6002//ADN广告请求超时
    const val CODE_ADN_AD_BIDING_FAILED = -6003//ADN广告比价失败

    //激励视频
    const val CODE_REWARD_AD_LOAD_FAILED = -3001//激励视频加载失败
    const val CODE_REWARD_AD_RELEASED = -3002//激励视频已被销毁
    const val CODE_REWARD_AD_BIDDING_FAILED = -3003//激励视频比价失败
    const val CODE_REWARD_AD_PRELOAD_FAILED = -3004//激励视频预加载失败
    const val CODE_REWARD_AD_TEMPLATE_FAILED = -3005//激励视频模板失败

    //开屏
    const val CODE_SPLASH_AD_LOAD_FAILED = -4001//开屏广告加载失败
    const val CODE_SPLASH_AD_RELEASED = -4002//开屏广告对象被释放
    const val CODE_SPLASH_AD_SHOW_FAILED = -4003//展示异常

}
