package com.cytavel.hitch.business.newtab

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.business.hitch.common.home.DriverTab
import com.cytavel.business.hitch.common.home.HLPHHomeActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.newtab.ui.state.ConversationUIModel
import com.cytavel.hitch.business.newtab.viewmodel.MessageListViewModel
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The hitch home's message tab lists the IM conversations, newest first, folding those past the
 * first ten under a row that shows them. The IM store stays open for the whole sandbox, so this
 * runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.hitch.business.newtab"])
class HomePageNewMessageFragmentTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun messageTabListsTheConversationsAndFoldsThoseOverTen() {
        Utils.init(pages.app)
        (1..12).forEach {
            ImData.updateConversation(ImMessage().apply {
                fromUserGuid = "pax-$it"
                myUserGuid = "me"
                bizType = 1
                ts = it * 1000L
                data = "hello $it"
            }, "Pax $it", "", 0)
        }
        ServiceLoader.lazyInit()
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabDriver", DriverTab::class.java, false)
        val home = pages.open(
            HLPHHomeActivity::class.java,
            pages.route(UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2::class.java, "/hlph_home?hlph_source=message")
        )
        pages.idleUntil { home.fragments.values.any { it is HomePageNewMessageFragment && it.isAdded && !it.isHidden } }
        val page = home.fragments.values.single { it.isAdded && !it.isHidden } as HomePageNewMessageFragment
        @Suppress("UNCHECKED_CAST")
        val adapter = page.view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<ConversationUIModel, *>
        pages.idleUntil { adapter.data.size == MessageListViewModel.FOLD_COUNT + 1 }
        assertEquals("pax-12", adapter.data.first().conversation!!.userGuid)
        assertEquals(ConversationUIModel.TYPE_FOLD, adapter.data.last().type)

        adapter.onItemChildClickListener!!.onItemChildClick(adapter, View(home).apply { id = R.id.llFoldedState }, adapter.data.size - 1)
        pages.idleUntil { adapter.data.size == 13 }
        assertEquals("pax-1", adapter.data[11].conversation!!.userGuid)
    }
}
