package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One member right. giftStatus: 0 no gift, 1 gift waiting, 2 gift taken. polymerize marks the
 * aggregated "more" entry.
 */
@Parcelize
data class PropertyEntity(
    var propKey: String? = null,
    var propName: String? = null,
    var propActiveIcon: String? = null,
    var badgeTitle: String? = null,
    var isLock: Boolean = false,
    var isEnableProperty: Boolean = true,
    var polymerize: Boolean = false,
    var giftStatus: Int = 0
) : Parcelable {
    fun hasGift(): Boolean = giftStatus != 0

    fun isGiftTaken(): Boolean = giftStatus == 2
}
