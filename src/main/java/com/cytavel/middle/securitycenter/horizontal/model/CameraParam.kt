package com.cytavel.middle.securitycenter.horizontal.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the verification page hands the filming page, as JSON: the scene code, whether album and
 * frame show ("1"), the business scene, the filming hint, the preview notice and the length in
 * seconds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class CameraParam(
    var type: String = "",
    var showAlbum: String? = null,
    var showFrame: String? = null,
    var bizScene: String? = null,
    var registerDescribe: String? = null,
    var previewNotice: String? = null,
    var shootTime: Int? = null
)
