package com.cytavel.hitch.business.route.passenger.manager

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.route.passenger.edit.HitchPaxEditCommonRouteActivity
import com.cytavel.hitch.business.route.passenger.manager.ui.action.HitchCommonRouteManagerUIAction
import com.cytavel.hitch.business.route.passenger.manager.ui.event.HitchCommonRouteManagerUISingleEvent
import com.cytavel.mapbundle.util.UiUtils
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2
import com.sankuai.waimai.router.generated.UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56
import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.cytavel.business.productcenter.home.hitch.route.passenger.manager.viewmodel.HitchCommonRouteManagerVM as FrequentRouteManagerVM

/**
 * The passenger's common-route manager: opened by the path openRouteManager builds, filled by the
 * server's page changes (ManageCommonRoutesPage), and the add, edit and finish rules its view model keeps.
 */
@RunWith(RobolectricTestRunner::class)
class HitchCommonRouteManagerPageTest {

    private val pages = HitchPages()

    @After
    fun tearDown() {
        resetTaps()
        pages.stop()
    }

    /** Clicks are debounced by one process-wide time stamp; each tap here starts from a clean one. */
    private fun resetTaps() = UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)

    private fun tap(view: View) {
        resetTaps()
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    private fun route(id: String, name: String) = mapOf("routeId" to id, "routeName" to name, "startAddress" to "Park", "endAddress" to "Office")

    private fun serverShows(target: String, routes: List<Map<String, String>>) = runBlocking {
        CTIManagerCenter.handleEvent(CTIFunctionEvent().apply {
            targetName = target
            functionName = "PageChangeFunction"
            functionParams = mapOf("state" to mapOf("routeList" to routes))
        })
    }.first

    private fun openManager(): HitchCommonRouteManagerActivity {
        // the editor's path is in the business route table; openRouteManager's is in the hitch one
        ServiceLoader.put(IUriAnnotationInit::class.java, UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2::class.java.name,
            UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2::class.java, false)
        val page = pages.open(HitchCommonRouteManagerActivity::class.java,
            pages.route(UriAnnotationInit_dfe351f3e4d6ca60aa9dcd8db8a44f56::class.java, "/hitch_pax_manage_commonRoutes"))
        ShadowLooper.idleMainLooper()
        return page
    }

    private fun HitchCommonRouteManagerActivity.rows() = findViewById<RecyclerView>(R.id.rvRouteList).adapter!!.itemCount

    @Test
    fun managerOpensByItsPathAndListsTheServersRoutes() {
        val page = openManager()
        assertTrue(serverShows("ManageCommonRoutesPage", listOf(route("r-1", "Home"), route("r-2", "Gym"))) is Constant.Result.Success)
        pages.idleUntil { page.rows() == 2 }
        assertEquals(2, page.rows())
    }

    @Test
    fun addOpensTheEditorUntilFiveRoutesThenShowsTheLimit() {
        val page = openManager()
        serverShows("ManageCommonRoutesPage", listOf(route("r-1", "Home")))
        tap(page.findViewById(R.id.rlAddRoute))
        val editor = shadowOf(pages.app).nextStartedActivity
        assertEquals(HitchPaxEditCommonRouteActivity::class.java.name, editor.component!!.className)
        assertEquals("1", editor.data!!.getQueryParameter("type"))

        serverShows("ManageCommonRoutesPage", (1..5).map { route("r-$it", "Route $it") })
        tap(page.findViewById(R.id.rlAddRoute))
        assertNull(shadowOf(pages.app).nextStartedActivity)
        assertEquals("路线已达5条，请删除后再添加", pages.lastToast())
    }

    @Test
    fun finishTellsTheHomeWhetherTheEditorAskedForARefresh() {
        val page = openManager()
        tap(page.findViewById(R.id.ivBack))
        pages.idleUntil { page.isFinishing }
        assertFalse(shadowOf(page).resultIntent.getBooleanExtra(HitchCommonRouteManagerActivity.HOME_NEED_UPDATE_KEY, true))

        val refreshed = openManager()
        serverShows("ManageCommonRoutesPage", listOf(route("r-1", "Home")))
        tap(refreshed.findViewById(R.id.rlAddRoute))
        val editor = shadowOf(refreshed).nextStartedActivityForResult
        assertEquals(HitchPaxEditCommonRouteActivity.REQUEST_CODE, editor.requestCode)
        shadowOf(refreshed).receiveResult(editor.intent, Activity.RESULT_OK,
            Intent().putExtra(HitchPaxEditCommonRouteActivity.KEY_RESULT_REFRESH, true))
        ShadowLooper.idleMainLooper()
        tap(refreshed.findViewById(R.id.ivBack))
        pages.idleUntil { refreshed.isFinishing }
        assertTrue(shadowOf(refreshed).resultIntent.getBooleanExtra(HitchCommonRouteManagerActivity.HOME_NEED_UPDATE_KEY, false))
    }

    @Test
    fun frequentRouteManagerTargetKeepsTheSameFiveRouteLimit() {
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory(pages.app)).get(FrequentRouteManagerVM::class.java)
        val events = mutableListOf<HitchCommonRouteManagerUISingleEvent>()
        val collecting = GlobalScope.launch(Dispatchers.Main) { vm.uiSingleEventFlow.toList(events) }
        vm.submitAction(HitchCommonRouteManagerUIAction.Init(null))
        ShadowLooper.idleMainLooper()

        assertTrue(serverShows("FrequentRouteManagePage", (1..5).map { route("r-$it", "Route $it") }) is Constant.Result.Success)
        vm.submitAction(HitchCommonRouteManagerUIAction.ClickAddCommonRoute)
        pages.idleUntil { events.isNotEmpty() }
        assertEquals(HitchCommonRouteManagerUISingleEvent.ShowToast("路线已达5条，请删除后再添加"), events.single())
        collecting.cancel()
        store.clear()
    }
}
