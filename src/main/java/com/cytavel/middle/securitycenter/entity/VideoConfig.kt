package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The server's settings of the certificate video: how long to film (seconds) and at what bit
 * rate, the page's texts (a title's part between '<' and '>' is highlighted), how long to wait
 * for the upload's result and how often to ask for it (seconds), and the car picture shown first.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class VideoConfig(
    var camera_recordingtime: Int? = null,
    var camera_videorate_android: Int? = null,
    var camera_notice: String? = null,
    var camera_content: String? = null,
    var preview_notice: String? = null,
    var shootTitle: String? = null,
    var shootSubTitle: String? = null,
    var result_uploadingtime: Int? = null,
    var result_roundrobintime: Int? = null,
    var vehiclePlaceholderPic: String? = null
) : Parcelable
