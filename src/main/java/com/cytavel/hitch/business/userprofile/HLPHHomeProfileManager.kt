package com.cytavel.hitch.business.userprofile

import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.homepage.me.MeFragment
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol

/**
 * The hitch home's Me tab ("HLPHHomeContainerTabUserProfile"): the user's own page, MeFragment.
 */
class HLPHHomeProfileManager : HLPHBottomHomeContainerSubProtocol {

    override fun onLoad(protocol: HLPHBottomHomeContainerProtocol, containerKey: String) {
        protocol.bindTabItem(containerKey, BottomTabItem(protocol.context2?.getString(R.string.hlph_home_tab_profile) ?: ""))
    }

    override fun contentFragment(protocol: HLPHBottomHomeContainerProtocol): Fragment = MeFragment()
}
