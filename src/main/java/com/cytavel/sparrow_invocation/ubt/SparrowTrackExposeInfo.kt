package com.cytavel.sparrow_invocation.ubt

/**
 * 曝光的基本信息
 */
class SparrowTrackExposeInfo{

    //曝光类型
    var categoryId = ""

    //曝光的页面id
    var pageId = ""

    //曝光模块id
    var moduleId = ""

    //曝光内容id
    var contentId = ""

    //曝光的次数
    var exposureTimes = ""
}
