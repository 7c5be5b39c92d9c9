package com.cytavel.express.container

import androidx.fragment.app.Fragment
import com.cytavel.express.business.home.sheet.ExpressSheetInHitchFragment
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol

/**
 * The home container's "HLPHHomeContainerTabExpressPax" sub container: the express sheet shown in
 * the hitch home.
 */
class ExpressHomeManager : HLPHHomeContainerSubProtocol {

    override fun onLoad(protocol: HLPHHomeContainerProtocol, containerKey: String) {}

    override fun contentFragment(protocol: HLPHHomeContainerProtocol): Fragment = ExpressSheetInHitchFragment()
}
