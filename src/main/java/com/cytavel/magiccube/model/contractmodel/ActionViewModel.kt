package com.cytavel.magiccube.model.contractmodel

/**
 * What an element does: on click (open a url, report, send a request) and on exposure (report).
 * Read from the DSL with fastjson, so every class keeps a no-argument constructor.
 */
class ActionViewModel {
    var click: ClickModel? = null
    var expose: ExposeModel? = null

    class ClickModel {
        var url: String? = null
        var report: ReportModel? = null
        var shttp: HttpModel? = null
    }

    class ExposeModel {
        var report: ReportModel? = null
    }

    class ReportModel {
        var buttonName: String? = null
        var cid: String? = null
        var pid: String? = null
        var eid: String? = null
        var mid: String? = null
        var ctid: String? = null
        var exposureTimes: String? = null
        var busInfo: Map<String, Any?>? = null
    }

    class HttpModel {
        var core: String? = null
        var params: Map<String, Any?>? = null
        var config: HttpConfig? = null

        /** A request needs the gateway action it calls. */
        fun hasValidHttp(): Boolean = !core.isNullOrBlank()
    }

    class HttpConfig {
        var aModule: String? = null
        var autoRefresh: String? = null
        var showLoading: String? = null
        var succJudge: String? = null
        var succToast: String? = null
        var failToast: String? = null
        var succRouter: String? = null
        var failRouter: String? = null
    }
}
