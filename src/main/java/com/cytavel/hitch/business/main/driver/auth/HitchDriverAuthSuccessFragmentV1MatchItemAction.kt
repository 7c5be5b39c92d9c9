/*
 * Opens the passenger's detail page for a tapped match-list row, built from that row's order info.
 * An index outside the list, a row that is not a HitchMatchDriverEntity, or missing order info
 * does nothing.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.userpage.UserPageStarter

class HitchDriverAuthSuccessFragmentV1MatchItemAction(
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val fragment: HitchDriverAuthSuccessFragmentV1
) : () -> Unit {
    override fun invoke() {
        val orderInfo = (adapter.data.getOrNull(position) as? HitchMatchDriverEntity)?.orderInfo ?: return
        // requireActivity throws if the fragment is not attached.
        UserPageStarter.create(fragment.requireActivity())
            .setUserType(1)
            .setUserId(orderInfo.passengerId)
            .setOrderGuid(orderInfo.journeyId)
            .setExtraId(10)
            .setUserGuid(orderInfo.passengerGuid)
            .setSourceType(1)
            .setChannelType(orderInfo.journeyType)
            .openViewDetails()
    }
}
