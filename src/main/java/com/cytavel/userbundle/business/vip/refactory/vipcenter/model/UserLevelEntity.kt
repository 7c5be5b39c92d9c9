package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The user's level and growth; noticeStatus 1 means the level went up since the user last looked. */
@Parcelize
data class UserLevelEntity(
    var currentLevel: LevelEntity? = null,
    var growthValue: Int = 0,
    var noticeStatus: Int = 0
) : Parcelable {
    fun showNotice(): Boolean = noticeStatus == 1
}
