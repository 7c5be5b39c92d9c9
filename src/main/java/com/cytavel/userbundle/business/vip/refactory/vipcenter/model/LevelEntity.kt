package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** One member level: its id, name, icon and the text shown when the user reaches it. */
@Parcelize
data class LevelEntity(
    var guid: String? = null,
    var levelName: String? = null,
    var levelIcon: String? = null,
    var upgradeDesc: String? = null
) : Parcelable
