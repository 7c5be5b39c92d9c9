/*
 * Opens the passenger's user page when a match card is tapped. It fills the page builder from the
 * tapped entity's order info, using the passenger id and guid, the journey id and the journey
 * type.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.userpage.UserPageStarter

internal class MatchCardClickAction(
        private val adapter: BaseQuickAdapter<*, *>,
        private val position: Int,
        private val fragment: HitchDriverAuthSuccessFragmentV2
) : () -> Unit {

    override fun invoke() {
        (adapter.data.getOrNull(position) as? HitchMatchDriverEntity)
            ?.orderInfo
            ?.let { info ->
                UserPageStarter.create(fragment.activityOf())
                        .setUserType(1)
                        .setUserId(info.passengerId)
                        .setOrderGuid(info.journeyId)
                        .setExtraId(10)
                        .setUserGuid(info.passengerGuid)
                        .setSourceType(1)
                        .setChannelType(info.journeyType)
                        .openViewDetails()
            }
    }

}
