package com.cytavel.userbundle.business.vip.refactory.vipcenter.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The prizes a claimed surprise task gave. */
@Parcelize
data class SurpriseRewardEntity(var prizeList: ArrayList<PrizeItem>? = null) : Parcelable {
    @Parcelize
    data class PrizeItem(var name: String? = null) : Parcelable
}
