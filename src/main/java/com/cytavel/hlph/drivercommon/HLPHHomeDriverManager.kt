package com.cytavel.hlph.drivercommon

import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol

/**
 * The hitch home's driver tab (HLPHHomeContainerTabDriver): its bottom tab, and the platform driver
 * home as its content.
 */
class HLPHHomeDriverManager : HLPHBottomHomeContainerSubProtocol {

    override fun onLoad(protocol: HLPHBottomHomeContainerProtocol, containerKey: String) {
        val context = protocol.context2 ?: return
        protocol.bindTabItem(containerKey, BottomTabItem(context.getString(R.string.hlph_home_tab_driver)))
    }

    override fun contentFragment(protocol: HLPHBottomHomeContainerProtocol): Fragment = HLPHPlatformDriverFragment()
}
