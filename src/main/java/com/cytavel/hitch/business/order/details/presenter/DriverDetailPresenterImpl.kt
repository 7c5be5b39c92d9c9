package com.cytavel.hitch.business.order.details.presenter

/**
 * 司机详情页 presenter。这里只有预约详情 v2 接口失败时上报的日志体：
 * 页面的数据请求已由 HitchDriverPreMainVM 承担。
 */
class DriverDetailPresenterImpl {

    /** 预约详情 v2 接口失败时的返回码和信息，转成 JSON 后随页面埋点上报 */
    class UbtPreJourneyDetailV2Error {
        var code: Int = 0
        var msg: String? = null
    }
}
