package com.cytavel.hitch.business.route.passenger.detail

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.route.passenger.detail.adpter.HitchThroughDriverOrderAdapter
import com.cytavel.hitch.business.route.passenger.detail.ui.state.HitchThroughDriverUIState
import com.sankuai.waimai.router.generated.UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2
import com.teldatro.cti.core.CTIManagerCenter
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.utils.Constant
import kotlinx.coroutines.runBlocking
import okio.GzipSource
import okio.buffer
import okio.source
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The through-driver page (/hitch_through_driver): the server fills it through ThroughDriverPage,
 * pages in more drivers and closes it; the empty view shows only when there is no driver and a text for it.
 */
@RunWith(RobolectricTestRunner::class)
class HitchThroughDriverPageTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun openPage(): HitchThroughDriverActivity {
        val page = pages.open(HitchThroughDriverActivity::class.java, pages.route(UriAnnotationInit_33a16445f47aca30947b9c7960afa9a2::class.java,
            "/hitch_through_driver?routerId=r-1&driverOrderId=d-1&source=1"))
        ShadowLooper.idleMainLooper()
        return page
    }

    private fun serverCalls(function: String, params: Map<String, Any>) = runBlocking {
        CTIManagerCenter.handleEvent(CTIFunctionEvent().apply {
            targetName = "ThroughDriverPage"
            functionName = function
            functionParams = params
        })
    }.first.also { ShadowLooper.idleMainLooper() }

    private fun order(guid: String) = mapOf("carName" to "Car $guid", "invitedDriverOrder" to mapOf("driverGuid" to guid, "journeyLineId" to "j-$guid"))

    private fun state(orders: List<Map<String, Any>>, emptyText: String = "") = mapOf("state" to mapOf(
        "pubState" to mapOf("planStartTime" to "今天 08:00", "buttonText" to "Book"),
        "driverOrderState" to mapOf("orderList" to orders, "hasNext" to true),
        "emptyState" to mapOf("emptyText" to mapOf("richTextDetailList" to
            (if (emptyText.isEmpty()) emptyList() else listOf(mapOf("text" to emptyText)))))))

    private fun HitchThroughDriverActivity.orders() =
        findViewById<RecyclerView>(R.id.rvThroughDriverOrderList).adapter as HitchThroughDriverOrderAdapter

    private fun HitchThroughDriverActivity.shownCars() = orders().data.map { it.carName }

    @Test
    fun pageOpensByItsPathShowsTheServersDriversAndClosesWhenTold() {
        val page = openPage()
        assertTrue(serverCalls("PageChangeFunction", state(listOf(order("g-1")))) is Constant.Result.Success)
        pages.idleUntil { page.shownCars().isNotEmpty() }
        assertEquals(listOf("Car g-1"), page.shownCars())
        assertEquals("今天 08:00", (page.orders().headerLayout.findViewById<TextView>(R.id.tvPlanStartTime)).text.toString())

        assertTrue(serverCalls("closePage", emptyMap()) is Constant.Result.Success)
        pages.idleUntil { page.isFinishing }
        assertTrue(page.isFinishing)
    }

    @Test
    fun aLoadedPageAddsOnlyTheDriversNotShownYet() {
        val page = openPage()
        serverCalls("PageChangeFunction", state(listOf(order("g-1"))))
        pages.idleUntil { page.shownCars().isNotEmpty() }

        val more = mapOf("driverOrderState" to mapOf("orderList" to listOf(order("g-1"), order("g-2")), "hasNext" to false, "loadMore" to true))
        assertTrue(serverCalls("loadMoreDriverOrder", more) is Constant.Result.Success)
        pages.idleUntil { page.shownCars().size == 2 }
        assertEquals(listOf("Car g-1", "Car g-2"), page.shownCars())
    }

    @Test
    fun loadedDriversAreBackedUpUnderThePagesOwnStateType() {
        val page = openPage()
        serverCalls("PageChangeFunction", state(listOf(order("g-1"))))
        pages.idleUntil { page.shownCars().isNotEmpty() }
        serverCalls("loadMoreDriverOrder", mapOf("driverOrderState" to mapOf("orderList" to listOf(order("g-2")), "hasNext" to false, "loadMore" to true)))

        val dir = pages.app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.takeIf { it.exists() } ?: pages.app.filesDir
        val backup = File(dir, MD5Utils.md5(HitchThroughDriverUIState::class.java.name))
        // the first page's state is backed up too, so wait for the one that holds the loaded driver
        val saved = { runCatching { GzipSource(backup.source()).buffer().use { it.readUtf8() } }.getOrDefault("") }
        pages.idleUntil { saved().contains("Car g-2") }
        assertTrue(backup.exists())
        assertTrue(saved().contains("Car g-2"))
    }

    @Test
    fun emptyViewShowsOnlyWithNoDriverAndAnEmptyText() {
        val page = openPage()
        serverCalls("PageChangeFunction", state(emptyList()))
        assertEquals(View.GONE, page.orders().emptyView.visibility)

        serverCalls("PageChangeFunction", state(emptyList(), emptyText = "No driver on this route yet"))
        pages.idleUntil { page.orders().emptyView.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, page.orders().emptyView.visibility)
    }
}
