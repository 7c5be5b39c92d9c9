package com.cytavel.middle.securitycenter.horizontal.model

/**
 * The vehicle video verification's request, as PrepareTakeVideoActivity reads it from the web
 * page's CarCertEntity: the plate, scenes, filming length and notice, the guide type, and whether
 * closing the page first asks the user to stay (needPersuad "1").
 */
class OcrParseParam(
    var plateNum: String? = null,
    var scene: String? = null,
    var bizScene: String? = null,
    var shootTime: Int? = null,
    var previewNotice: String? = null,
    var guidetype: String? = null,
    var needPersuad: String? = null
)
