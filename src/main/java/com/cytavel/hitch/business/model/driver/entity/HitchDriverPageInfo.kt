package com.cytavel.hitch.business.model.driver.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A driver's profile page: the face and name shown in chat and the safety centre, and years of
 * driving (negative when unknown, which hides the line).
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchDriverPageInfo(
    var avatar: String = "",
    var avatarIndex: Int = 0,
    var name: String = "",
    var sex: String = "",
    var driveAge: Int = -1
) : Parcelable
