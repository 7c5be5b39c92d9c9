package com.cytavel.hitch.business.securitycenter.model.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * One certification row shown for a driver in the safety centre: its icon, titles and the state
 * it is in.
 */
@Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class DriverCertEntity(
    var icon: String? = null,
    var mainTitle: String? = null,
    var subTitle: String? = null,
    var status: String? = null,
    var statusDesc: String? = null
) : Parcelable
