package com.cytavel.hitch.business.modifyjourney

import android.app.Activity
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.modifyjourney.ui.action.HitchPaxModifyJourneyAction
import com.cytavel.hitch.business.modifyjourney.vm.HitchPaxModifyJourneyViewModel
import com.cytavel.hitch.business.publish.passenger.ui.state.TravelersPeopleInfo
import com.sankuai.waimai.router.generated.UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * pax_modify_journey opens as the order page opens it (through its route, with the journey), shows
 * the journey's page from the backend, prices a change and submits it.
 */
@RunWith(RobolectricTestRunner::class)
class HitchPaxModifyJourneyActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun open(): HitchPaxModifyJourneyActivity {
        pages.answer(
            "hitch.pax.modifyJourney.info",
            """{"code":0,"data":{"paxJourneyGuid":"pax-1","passengerCount":1,"planStartTime":1000,
               "moduleList":[{"title":"Passengers","normalInfo":"1","actionInfoList":[{"actionType":2}]}],
               "buttonList":[{"text":"Keep"},{"text":"Change","enable":true}]}}"""
        )
        val intent = pages.route(UriAnnotationInit_7c0631c07d840643bbc7d3eb7799bf::class.java, "/pax_modify_journey?paxJourneyGuid=pax-1")
        val page = pages.open(HitchPaxModifyJourneyActivity::class.java, intent)
        pages.idleUntil { page.findViewById<TextView>(R.id.submitButton).text.toString() == "Change" }
        return page
    }

    @Test
    fun opensThroughItsRouteWithTheJourneysModules() {
        val page = open()
        assertEquals("pax-1", pages.backend.sent.getValue("hitch.pax.modifyJourney.info").getString("paxJourneyGuid"))
        assertEquals(1, page.findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
        assertEquals("Keep", page.findViewById<TextView>(R.id.cancelButton).text.toString())
    }

    @Test
    fun aChangeIsPricedThenSubmittedAndThePageClosesWithItsResult() {
        val page = open()
        pages.answer("hitch.pax.modifyJourney.valuate", """{"code":0,"data":{"buttonList":[{"text":"Keep"},{"text":"Pay 5","enable":true}]}}""")
        ViewModelProviders.of(page)[HitchPaxModifyJourneyViewModel::class.java]
            .submitAction(HitchPaxModifyJourneyAction.PaxModifyValuatePriceWithPeople(TravelersPeopleInfo(adults = 2)))
        pages.idleUntil { page.findViewById<TextView>(R.id.submitButton).text.toString() == "Pay 5" }
        assertEquals(2, pages.backend.sent.getValue("hitch.pax.modifyJourney.valuate").getInt("passengerCount"))

        pages.refuse("hitch.pax.modifyJourney.submit")
        page.findViewById<TextView>(R.id.submitButton).performClick()
        pages.idleUntil { pages.lastToast() == "busy" }
        assertFalse(page.isFinishing)

        pages.answer("hitch.pax.modifyJourney.submit", """{"code":0,"data":{}}""")
        page.findViewById<TextView>(R.id.submitButton).performClick()
        pages.idleUntil { page.isFinishing }
        assertEquals(2, pages.backend.sent.getValue("hitch.pax.modifyJourney.submit").getInt("passengerCount"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
    }
}
