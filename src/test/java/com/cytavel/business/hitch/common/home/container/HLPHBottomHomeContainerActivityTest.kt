package com.cytavel.business.hitch.common.home.container

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabBar
import com.cytavel.viewkit.atom.bottomtabbar.BottomTabItem
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerProtocol
import com.cytavel.viewkit.atom.container.protocol.bottom.HLPHBottomHomeContainerSubProtocol
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A tab's content: a page that shows the tab's title. */
class TabPageFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply { text = requireArguments().getString("title") }
}

/** A tab as the router hands it in: binds its tab item on load and counts its show/hide calls. */
abstract class CountingTab(private val title: String) : HLPHBottomHomeContainerSubProtocol {
    var shown = 0
    var hidden = 0

    override fun onLoad(protocol: HLPHBottomHomeContainerProtocol, containerKey: String) {
        protocol.bindTabItem(containerKey, BottomTabItem(title, badgeCount = if (title == "Message") 3 else 0))
    }

    override fun contentFragment(protocol: HLPHBottomHomeContainerProtocol): Fragment =
        TabPageFragment().apply { arguments = Bundle().apply { putString("title", title) } }

    override fun onFragmentShow(protocol: HLPHBottomHomeContainerProtocol) { shown++ }

    override fun onFragmentHide(protocol: HLPHBottomHomeContainerProtocol) { hidden++ }
}

class PassengerTab : CountingTab("Passenger")
class MessageTab : CountingTab("Message")

/** The container page as a hitch home page sets it up: its tab keys and default tab. */
class TestBottomHomeActivity : HLPHBottomHomeContainerActivity() {
    var removedKey: String? = null
    override val containerKeys = listOf(
        "HLPHHomeContainerTabPassenger", "HLPHHomeContainerTabDriver", "HLPHHomeContainerTabMessage"
    )
    override val containerKey = "HLPHHomeContainerTabPassenger"
    override val pageKey = "HLPHHomeContainerSource"
    override val containerIndexMap get() = containerKeys.withIndex().associate { it.value to it.index }
    override fun removeContainer(key: String) { removedKey = key }
}

/**
 * The bottom home container loads each tab from the router by its key, shows one tab a loaded
 * protocol (fakes for passenger and message, the app's own driver tab), opens the default tab and
 * switches content when another tab is tapped.
 */
@RunWith(RobolectricTestRunner::class)
class HLPHBottomHomeContainerActivityTest {

    @Before
    fun register() {
        // the app's tables first (the router loads them at its first look-up), then the fakes over them
        ServiceLoader.lazyInit()
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabPassenger", PassengerTab::class.java, false)
        ServiceLoader.put(HLPHBottomHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabMessage", MessageTab::class.java, false)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun showsItsTabsAndSwitchesContentOnTap() {
        val controller = Robolectric.buildActivity(TestBottomHomeActivity::class.java).setup()
        idle()
        val activity = controller.get()
        val tabBar = activity.findViewById<BottomTabBar>(R.id.tabBar)
        // The driver tab is the app's own, from its service table.
        assertEquals(3, tabBar.childCount)
        assertEquals("Passenger", (tabBar.getChildAt(0) as TextView).text)
        assertEquals("Message 3", (tabBar.getChildAt(2) as TextView).text)
        assertTrue(tabBar.getChildAt(0).isSelected)
        val passenger = activity.viewModel.uiState.value!!.currentProtocol as PassengerTab
        assertEquals("Passenger", visiblePage(activity))

        tabBar.getChildAt(2).performClick()
        idle()
        val state = activity.viewModel.uiState.value!!
        assertEquals("HLPHHomeContainerTabMessage", state.currentContainerKey)
        assertTrue(tabBar.getChildAt(2).isSelected)
        assertFalse(tabBar.getChildAt(0).isSelected)
        assertEquals("Message", visiblePage(activity))
        assertEquals(1, passenger.hidden)
        assertEquals(1, (state.currentProtocol as MessageTab).shown)

        // Tapping back reuses the passenger page already made, and leaving the page stores its tab.
        tabBar.getChildAt(0).performClick()
        idle()
        assertEquals("Passenger", visiblePage(activity))
        assertEquals(2, activity.supportFragmentManager.fragments.size)
        controller.pause().stop().destroy()
        assertEquals("HLPHHomeContainerTabPassenger", activity.removedKey)
    }

    @Test
    fun addContainerRemakesTheShownTabAndDropsAnotherTabsCachedPage() {
        val activity = Robolectric.buildActivity(TestBottomHomeActivity::class.java).setup().get()
        idle()
        val first = activity.fragments.getValue("HLPHHomeContainerTabPassenger")
        activity.addContainer("HLPHHomeContainerTabPassenger")
        idle()
        val remade = activity.fragments.getValue("HLPHHomeContainerTabPassenger")
        assertTrue(remade !== first)
        assertEquals("Passenger", visiblePage(activity))

        activity.selectContainer("HLPHHomeContainerTabMessage")
        idle()
        activity.addContainer("HLPHHomeContainerTabPassenger")
        idle()
        assertFalse(activity.fragments.containsKey("HLPHHomeContainerTabPassenger"))
        assertEquals("Message", visiblePage(activity))
    }

    private fun visiblePage(activity: TestBottomHomeActivity): String =
        activity.supportFragmentManager.fragments.single { !it.isHidden }.let { (it.view as TextView).text.toString() }
}
