package com.cytavel.hitch.business.main.driver.v2

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.main.driver.v2.ui.action.HitchDriverHomeUIAction
import com.cytavel.hitch.business.main.driver.v2.ui.state.HitchFilterBarInfo
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.environment.HitchH5Helper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The certified driver's home of the two-stage pre-order grey, hosted as the driver home hosts its audit page. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverAuthSuccessFragmentV2Test {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    @Test
    fun aPublishRefusedForTooManyCancelsOffersTheDriversCancelRules() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = HitchDriverAuthSuccessFragmentV2()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        // code 222: the driver cancelled too often to publish
        home.presenter.onDriverPublishFail(222, "Too many cancels", null, null)
        while (shadowOf(activity).nextStartedActivity != null) Unit

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_negative).performClick()
        val rules = shadowOf(activity).nextStartedActivity
        assertEquals(HitchH5Helper.getDriverCancelRuleUrl(activity), rules.getStringExtra(WebStarter.KEY_URL))
    }

    @Test
    fun aPublishRefusedForAnUnpaidJourneyOpensThatJourneyOnConfirm() {
        pages.answer("hitch.driver.getUnpaidJourneyList", """{"code":0,"data":[{"driverJourneyGuid":"d1","paxJourneyGuid":"p1","blameAmount":500,"role":2}]}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = HitchDriverAuthSuccessFragmentV2()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        // code 217: the driver has an unpaid journey
        home.presenter.onDriverPublishFail(217, null, null, null)
        pages.idleUntil { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_confirm) != null }
        while (shadowOf(activity).nextStartedActivity != null) Unit

        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_confirm).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(HitchOrderDetailDriverActivity::class.java.name, detail.component!!.className)
        assertEquals("d1", detail.getStringExtra(HitchOrderDetailDriverActivity.KEY_DRIVER_GUID))
    }

    @Test
    fun theIntercityCityBarLoadsTheCitiesWithOrders() {
        pages.answer("hitch.driver.discover", """{"code":0,"data":{"total":3,"citywidePassengers":[{"citySpell":"suzhou","cityCode":"0512","cityName":"Suzhou","total":3}]}}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = HitchDriverAuthSuccessFragmentV2()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()

        home.filterViewModel.dispatch(HitchDriverHomeUIAction.IntercityFilterBarClick(HitchFilterBarInfo(type = HitchFilterBarInfo.FILTER_TYPE_CITY)))
        val cities = { home.filterViewModel.uiState.value?.intercityFilterCityInfoState?.cities.orEmpty() }
        pages.idleUntil { cities().isNotEmpty() }
        assertEquals("Suzhou", cities().single().city?.cityName)
    }

    @Test
    fun theCityTypeTabExposureTagsTheRecommendedDestinationsOfTheLocatedStart() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val home = HitchDriverAuthSuccessFragmentV2()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, home).commitNow()
        // the located start; the exposure's destination_recommend compares it with the recommended destinations' cities
        home.presenter.showStartLocation(2, HitchRouteAddress(cityCode = "021", cityName = "Shanghai"))

        // the tags read the recommended destinations the page keeps (none loaded yet)
        home.presenter.trackCityTypeTabExpose()
    }
}
