package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** A member level that a right applies to: its name and icon. */
@Parcelize
data class RightRangeEntity(
    var levelName: String? = null,
    var levelIcon: String? = null
) : Parcelable
