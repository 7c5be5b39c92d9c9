package com.cytavel.business.hitch.driver.home.hitch

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragment
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol

/**
 * The driver home's hitch sub container (HLPHHomeContainerTabHitchDriver): the hitch driver home,
 * entered from the driver home as the platform driver page enters it.
 */
class HitchDriverManager : HLPHHomeContainerSubProtocol {

    override fun onLoad(protocol: HLPHHomeContainerProtocol, containerKey: String) {
    }

    override fun contentFragment(protocol: HLPHHomeContainerProtocol): Fragment =
        HitchDriverMainFragment().apply {
            arguments = Bundle().apply { putInt("key_entrance", 6) }
        }
}
