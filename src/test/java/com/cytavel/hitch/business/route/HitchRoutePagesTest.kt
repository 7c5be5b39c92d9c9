package com.cytavel.hitch.business.route

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity
import com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.mapbundle.util.UiUtils
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/** The driver's common routes: the edit page opened through its route and its starter, and the route list. */
@RunWith(RobolectricTestRunner::class)
class HitchRoutePagesTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    /** The page's button drops a click within a second of the last one, kept across tests (each starts the clock afresh). */
    private fun save(page: Activity) {
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        page.findViewById<View>(R.id.tvAddRoute).performClick()
        pages.idleUntil { page.isFinishing }
    }

    @Test
    fun routedAddPageAddsTheDriverRoute() {
        pages.answer("hitch.common.addJourneyLine", """{"code":0,"data":{"journeyLineId":9}}""")
        val page = pages.open(HitchRouteEditActivity::class.java,
            pages.route(UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java, "/hitch/driver/common/routes/add"))
        // The address search page's answers, as onActivityResult reads them.
        fun pick(type: Int, name: String) = shadowOf(page).callOnActivityResult(100, Activity.RESULT_OK, Intent()
            .putExtra("searchType", type)
            .putExtra("key.select.address.data", SearchHisInfo().apply { this.name = name; cityCode = "0571"; lat = 30.2; lng = 120.1 }))
        pick(SearchType.START.type, "West Lake")
        pick(SearchType.END.type, "Station")
        page.findViewById<TextView>(R.id.etDepartureTime).text = "08:00"
        page.findViewById<EditText>(R.id.etRouteName).setText("Work")
        save(page)

        val sent = pages.backend.sent.getValue("hitch.common.addJourneyLine")
        assertEquals(2, sent.getInt("roleType"))
        // The routed entrance (ENTRANCE_ADD) reports source 0; the page's default entrance reports 2.
        assertEquals(0, sent.getInt("sourceType"))
        assertEquals("Work", sent.getString("tag"))
        assertEquals("08:00", sent.getString("startTime"))
        assertEquals(page.getString(R.string.hitch_add_success), pages.lastToast())
    }

    @Test
    fun editedRouteIsUpdatedUnderItsId() {
        pages.answer("hitch.common.updateJourneyLine", """{"code":0}""")
        val route = HitchRoute(journeyId = 7, startAddress = HitchRouteAddress(shortAddress = "West Lake"),
            endAddress = HitchRouteAddress(shortAddress = "Station"), startTime = "08:00", passengerCount = 4, tag = "Work")
        HitchRouteEditActivity.start(pages.host, false, route, HitchRouteEditActivity.ENTRANCE_EDIT)
        val page = pages.open(HitchRouteEditActivity::class.java)
        save(page)

        val sent = pages.backend.sent.getValue("hitch.common.updateJourneyLine")
        assertEquals(7L, sent.getLong("journeyId"))
        assertEquals(2, sent.getInt("roleType"))
        assertEquals(page.getString(R.string.hitch_update_success), pages.lastToast())
    }

    @Test
    fun departureTimePickerOpensAtTheRoutesTimeAndGivesItBack() {
        val route = HitchRoute(journeyId = 7, startAddress = HitchRouteAddress(shortAddress = "West Lake"),
            endAddress = HitchRouteAddress(shortAddress = "Station"), startTime = "08:30", tag = "Work")
        HitchRouteEditActivity.start(pages.host, false, route, HitchRouteEditActivity.ENTRANCE_EDIT)
        val page = pages.open(HitchRouteEditActivity::class.java)
        page.findViewById<View>(R.id.rlTime).performClick()
        // The wheels restore "8时" and "30分" from the page's time; confirming strips the units again.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvPickerSure).performClick()

        assertEquals("08:30", page.findViewById<TextView>(R.id.etDepartureTime).text.toString())
    }

    @Test
    fun reminderDaysUntickedInARowDisableTheConfirm() {
        HitchRouteEditActivity.start(pages.host, false, HitchRoute(journeyId = 7), HitchRouteEditActivity.ENTRANCE_EDIT)
        val page = pages.open(HitchRouteEditActivity::class.java)
        page.findViewById<View>(R.id.llOrderHint).performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()
        // the page's default days are Monday to Friday; the user unticks them one after another
        listOf(R.id.cbOne, R.id.cbTwo, R.id.cbThree, R.id.cbFour, R.id.cbFive).forEach { dialog.findViewById<CheckBox>(it).isChecked = false }

        assertFalse(dialog.findViewById<View>(R.id.tvPickerSure).isEnabled)
    }

    @Test
    fun deletedRouteIsRemovedUnderItsId() {
        pages.answer("hitch.common.deleteJourneyLine", """{"code":0}""")
        HitchRouteEditActivity.start(pages.host, false, HitchRoute(journeyId = 7), HitchRouteEditActivity.ENTRANCE_EDIT)
        val page = pages.open(HitchRouteEditActivity::class.java)
        page.findViewById<View>(R.id.top_bar_right_action).performClick()
        pages.idleUntil { page.isFinishing }

        assertEquals(7L, pages.backend.sent.getValue("hitch.common.deleteJourneyLine").getLong("journeyId"))
        assertEquals(page.getString(R.string.hitch_delete_success), pages.lastToast())
    }

    @Test
    fun passengerRouteListShowsTheRoutesOfItsRole() {
        pages.answer("hitch.common.journeyLineList", """{"code":0,"data":[{"journeyId":1,"tag":"Work","startTime":"08:00"},{"journeyId":2,"tag":"Home"}]}""")
        // HitchSchemeActivity hands the pax_route_manage page its flag as a String extra.
        val intent = Intent(pages.app, HitchRouteManagerActivity::class.java).putExtra("intent_is_passenger", "true")
        val page = Robolectric.buildActivity(HitchRouteManagerActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.rvRoutes)
        pages.idleUntil { list.adapter?.itemCount == 2 }

        assertEquals(1, pages.backend.sent.getValue("hitch.common.journeyLineList").getInt("roleType"))
        assertTrue(page.isPassenger)
        assertEquals(2, list.adapter?.itemCount)
    }

    @Test
    fun addedHomeAndWorkRoutesGiveThePageThatOpenedItAnOkResult() {
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"guid\":\"g-7\",\"token\":\"t1\"}", "13800000000")
        pages.answer("hitch.common.addJourneyLine", """{"code":0,"data":{"journeyLineId":9}}""")
        HitchRouteAddActivity.startForResult(pages.host, false, 7)
        val page = pages.open(HitchRouteAddActivity::class.java)
        fun pick(type: Int, name: String) = shadowOf(page).callOnActivityResult(100, Activity.RESULT_OK, Intent()
            .putExtra("searchType", type)
            .putExtra("key.select.address.data", SearchHisInfo().apply { this.name = name; cityCode = "0571"; lat = 30.2; lng = 120.1 }))
        pick(SearchType.HOME.type, "Home")
        pick(SearchType.COMPANY.type, "Office")
        page.findViewById<TextView>(R.id.tvUpworkTime).text = "9:00"
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        page.findViewById<View>(R.id.tvSaveRoute).performClick()
        pages.idleUntil { pages.lastToast() == page.getString(R.string.hitch_add_success) }
        // The page closes a second after the success toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo()

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(shadowOf(page).resultIntent.getBooleanExtra(HitchRouteAddActivity.EXTRA_CALLBACK_RESULT, false))
    }
}
