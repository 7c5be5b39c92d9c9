package com.cytavel.map.navigator.model

/**
 * 全览配置
 */
class NaviOverviewOption {
    /**
     * 是否在起点时展示全览
     */
    var showOverview = false
    /**
     * 进入全览后是否在一段时间后自动退出全览
     */
    var autoQuitOverview = true
    /**
     * 全览后自动退出时间,默认10秒
     */
    var autoQuitTime = 10000L

}
