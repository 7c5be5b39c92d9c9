package com.cytavel.hitch.business.order.details.newdriver.autoreceiver

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.action.HitchDriverAutoReceiveOrderUIAction
import com.cytavel.hitch.business.order.details.newdriver.autoreceiver.viewmodel.HitchDriverAutoReceiveOrderSettingsVM
import com.cytavel.hitch.cti.CTIHitchHttpEventSender
import com.cytavel.mapbundle.util.UiUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.core.CTIModule
import com.teldatro.cti.sender.ICTIEventSender
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The driver's auto-receive settings page, opened through its route: it asks the hitch CTI backend (here the
 * stand-in) for its rows, and its bottom button sends the chosen settings back under the page's action names.
 * Its own sandbox: the CTI module, its senders and the gateway clients are process-wide, and tests run before it
 * can leave them set up against another stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.cytavel.hitch.business.order.details.newdriver.autoreceiver"])
class HitchAutoReceivePagesTest {

    private val pages = HitchPages()
    private var page: HitchDriverAutoReceiveOrderSettingsActivity? = null

    private val initAction = "hitch.AutoReceiveOrderPage.PageInitFunction"

    /** The server's answer to the page's init: its state, one switch row (rowId 8) and the bottom bar in [status]. */
    private fun answerInit(status: Int) = pages.answer(
        initAction, """{"code":0,"data":{"eventType":"CTIFunctionEvent","targetName":"AutoReceiveOrderPage",
            "functionName":"PageChangeFunction","functionParams":{"formatType":"json_object","state":{
            "bottomState":{"status":$status,"buttons":[{"title":"Later"},{"title":"Turn on"}]},
            "rowStates":[{"type":"3","rowId":8,"on":true}]}}}}"""
    )

    @Before
    fun startCti() {
        // As the generated tables register them and the app's module start installs them.
        ServiceLoader.put(IModule::class.java, "CTIModule", CTIModule::class.java, true)
        ServiceLoader.put(ICTIEventSender::class.java, CTIHitchHttpEventSender::class.java.name, CTIHitchHttpEventSender::class.java, true)
        HelloRouter.getService(IModule::class.java, "CTIModule")!!.initialize(pages.app, Bundle().apply { putString("envTag", "pro") })
    }

    @After
    fun tearDown() {
        page?.viewModelStore?.clear()
        pages.stop()
    }

    private fun open(): HitchDriverAutoReceiveOrderSettingsActivity {
        val intent = pages.route(UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java,
            "cytavel://cytavel.com/AutoReceiveOrderPage?type=1&driverJourneyGuid=j-1&hasCrossCity=true")
        return pages.open(HitchDriverAutoReceiveOrderSettingsActivity::class.java, intent).also { page = it }
    }

    /** The page's buttons drop a click within half a second of the last one, kept across tests (each starts the clock afresh). */
    private fun tap(page: HitchDriverAutoReceiveOrderSettingsActivity, id: Int) {
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        page.findViewById<View>(id).performClick()
    }

    private fun rowCount(page: HitchDriverAutoReceiveOrderSettingsActivity) =
        page.findViewById<RecyclerView>(R.id.rvSettings).adapter?.itemCount ?: 0

    @Test
    fun theRouteOpensThePageWithTheRowsTheServerSends() {
        answerInit(0)
        val page = open()
        pages.idleUntil { rowCount(page) == 1 }

        assertEquals(1, rowCount(page))
        assertEquals("Turn on", page.findViewById<TextView>(R.id.button).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.btnLaterDraft).visibility)
        val init = pages.backend.sent.getValue(initAction).getJSONObject("functionParams").getJSONObject("initRequest")
        assertEquals("j-1", init.getString("driverJourneyGuid"))
        assertEquals(1, init.getInt("type"))
        assertTrue(init.getBoolean("crossCity"))
    }

    @Test
    fun aDistanceThatIsNoNumberStillOpensThePage() {
        answerInit(0)
        val intent = pages.route(UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java,
            "cytavel://cytavel.com/AutoReceiveOrderPage?type=1&driverJourneyGuid=j-1&distance=")
        val page = pages.open(HitchDriverAutoReceiveOrderSettingsActivity::class.java, intent).also { this.page = it }
        pages.idleUntil { rowCount(page) == 1 }
        assertEquals(1, rowCount(page))
    }

    @Test
    fun turningAutoReceiveOnSendsTheRowsAndKeepsThemForTheNextVisit() {
        answerInit(0)
        pages.answer("hitch.AutoReceiveOrderPage.AutoReceiveOpen", """{"code":0}""")
        val page = open()
        pages.idleUntil { rowCount(page) == 1 }

        tap(page, R.id.button)
        pages.idleUntil { "hitch.AutoReceiveOrderPage.AutoReceiveOpen" in pages.backend.sent }

        val settings = pages.backend.sent.getValue("hitch.AutoReceiveOrderPage.AutoReceiveOpen")
            .getJSONObject("functionParams").getJSONObject("settings")
        assertEquals("j-1", settings.getString("driverJourneyGuid"))
        val row = settings.getJSONArray("settings").getJSONObject(0)
        assertEquals(8, row.getInt("rowId"))
        assertEquals("1", row.getJSONArray("selectItemIds").getString(0))
        val kept = HitchSPConfig.defaultSpHandle.getString(HitchSPConfig.autoReceiveSettingsKey(), "")
        assertTrue(kept, kept.contains("\"rowId\":8"))
    }

    @Test
    fun aFailedInitShowsTheEmptyViewAndReloadAsksAgain() {
        pages.refuse(initAction)
        val page = open()
        pages.idleUntil { page.findViewById<View>(R.id.clEmptyView).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.clEmptyView).visibility)

        answerInit(0)
        tap(page, R.id.tvReloadBtn)
        pages.idleUntil { rowCount(page) == 1 }
        assertEquals(1, rowCount(page))
        assertEquals(View.GONE, page.findViewById<View>(R.id.clEmptyView).visibility)
    }

    @Test
    fun whileOnAnEditTurnsTheButtonToConfirmAndUndoingItTurnsItBack() {
        answerInit(1)
        val page = open()
        pages.idleUntil { rowCount(page) == 1 }
        val button = page.findViewById<TextView>(R.id.button)
        assertEquals("Later", button.text.toString())
        val viewModel = ViewModelProvider(page)[HitchDriverAutoReceiveOrderSettingsVM::class.java]

        viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.SwitchItemModifyAction(8, false))
        pages.idleUntil { button.text.toString() == "确认修改" }
        assertEquals("确认修改", button.text.toString())

        viewModel.submitAction(HitchDriverAutoReceiveOrderUIAction.SwitchItemModifyAction(8, true))
        pages.idleUntil { button.text.toString() == "关闭自动抢单" }
        assertEquals("关闭自动抢单", button.text.toString())
    }

    @Test
    fun thePageStateWithABottomTipIsKeptWhenSavedAndReadBack() {
        pages.answer(initAction, """{"code":0,"data":{"eventType":"CTIFunctionEvent","targetName":"AutoReceiveOrderPage",
            "functionName":"PageChangeFunction","functionParams":{"formatType":"json_object","state":{
            "bottomState":{"status":0,"buttons":[{"title":"Turn on"}],"tips":[{"id":3,"tip":{"richTextDetailList":[{"text":"Nearby only"}]}}]},
            "rowStates":[{"type":"3","rowId":8,"on":true}]}}}}""")
        val page = open()
        pages.idleUntil { rowCount(page) == 1 }
        val state = ViewModelProvider(page)[HitchDriverAutoReceiveOrderSettingsVM::class.java].uiStateData
        assertEquals(3, state.tipEntity.id)

        val saved = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(state) }.toByteArray()
        assertEquals(state, ObjectInputStream(ByteArrayInputStream(saved)).readObject())
    }
}
