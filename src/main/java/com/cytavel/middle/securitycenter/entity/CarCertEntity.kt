package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the web page hands the vehicle verification: the plate to verify, its scenes and the
 * video's settings and texts.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class CarCertEntity(
    var plateNum: String? = null,
    var scene: String? = null,
    var bizScene: String? = null,
    var videoConfig: VideoConfig? = null,
    var videoTextConfig: VideoTextConfig? = null
) : Parcelable

/** The guide type sent with the upload, and the direction named in the filming title. */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoTextConfig(
    var guidetype: String? = null,
    var directionText: String? = null
) : Parcelable
