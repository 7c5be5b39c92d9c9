package com.cytavel.business.hitch.driver.home.carelife

import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.main.carlife.HitchCarLifeFragment
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol

/**
 * The driver home's driver service sub container (HLPHHomeContainerTabHitchDriverService): the car
 * life page, entered from the driver home as the platform driver page enters it.
 */
class HitchCarLifeMainBusinessManager : HLPHHomeContainerSubProtocol {

    override fun onLoad(protocol: HLPHHomeContainerProtocol, containerKey: String) {
    }

    override fun contentFragment(protocol: HLPHHomeContainerProtocol): Fragment =
        HitchCarLifeFragment().apply { setFragmentArgs(entrance = 6) }
}
