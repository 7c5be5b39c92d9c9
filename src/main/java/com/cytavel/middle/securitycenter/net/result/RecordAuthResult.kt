package com.cytavel.middle.securitycenter.net.result

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 录音授权页: whether to show it, its texts (pageBody is HTML or an http url) and its buttons.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class RecordAuthResult(
    var visible: Boolean? = null,
    var pageTitle: String? = null,
    var title: String? = null,
    var subTitle: String? = null,
    var pageBody: String? = null,
    var url: String? = null,
    var urlDesc: String? = null,
    var soundOpenStatus: String? = null,
    var buttons: List<ButtonInfo>? = null
) : Parcelable

/**
 * A button of the auth page: type "1" cancel, "2" confirm, "3" agree only.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class ButtonInfo(
    var type: String? = null,
    var label: String? = null
) : Parcelable
