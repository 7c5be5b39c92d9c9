package com.cytavel.hitch.business.home

import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.HitchPaxMainFragmentContainer
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol

/**
 * The hitch home's passenger tab ("HLPHHomeContainerTabPassenger"): the passenger home page.
 */
class HLPHHomePassengerManager : HLPHBottomHomeContainerSubProtocol {

    override fun onLoad(protocol: HLPHBottomHomeContainerProtocol, containerKey: String) {
        protocol.bindTabItem(containerKey, BottomTabItem(protocol.context2?.getString(R.string.hlph_home_tab_passenger) ?: ""))
    }

    override fun contentFragment(protocol: HLPHBottomHomeContainerProtocol): Fragment = HitchPaxMainFragmentContainer()
}
