package com.cytavel.hitch.business.newtab

import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.imbundle.ImData
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The hitch home's message tab: its tab shows the IM unread count, read again each time the tab
 * is shown, and its page is the message list (HomePageNewMessageFragment) of the hitch business ("ph").
 */
class HomePageNewMessageManager : HLPHBottomHomeContainerSubProtocol {

    private var containerKey = ""

    override fun onLoad(protocol: HLPHBottomHomeContainerProtocol, containerKey: String) {
        this.containerKey = containerKey
        bindUnreadCount(protocol)
    }

    override fun contentFragment(protocol: HLPHBottomHomeContainerProtocol): Fragment =
        HomePageNewMessageFragment.newInstance("ph").also {
            it.setMessageManager(this)
            it.setBottomHomeProtocol(protocol)
        }

    override fun onFragmentShow(protocol: HLPHBottomHomeContainerProtocol) = bindUnreadCount(protocol)

    private fun bindUnreadCount(protocol: HLPHBottomHomeContainerProtocol) {
        val title = protocol.context2?.getString(R.string.hlph_home_tab_message) ?: ""
        protocol.bindTabItem(containerKey, BottomTabItem(title))
        protocol.coroutineScope?.launch {
            val unread = withContext(Dispatchers.IO) { ImData.getAllConversationUnreadCount() }
            protocol.bindTabItem(containerKey, BottomTabItem(title, unread))
        }
    }
}
