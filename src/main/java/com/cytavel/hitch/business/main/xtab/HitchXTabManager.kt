package com.cytavel.hitch.business.main.xtab

import androidx.fragment.app.Fragment
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol

/**
 * The home container's "HLPHHomeContainerTabHitchXTab" sub container: the hitch X tab page.
 */
class HitchXTabManager : HLPHHomeContainerSubProtocol {

    override fun onLoad(protocol: HLPHHomeContainerProtocol, containerKey: String) {}

    override fun contentFragment(protocol: HLPHHomeContainerProtocol): Fragment = HitchXTabFragment()
}
