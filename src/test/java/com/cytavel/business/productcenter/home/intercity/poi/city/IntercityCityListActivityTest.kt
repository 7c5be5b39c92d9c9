package com.cytavel.business.productcenter.home.intercity.poi.city

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.business.productcenter.home.intercity.poi.IntercityLightWeightAddress
import com.cytavel.business.productcenter.home.intercity.poi.city.data.model.IntercityCity
import com.cytavel.business.productcenter.home.intercity.poi.city.model.IntercityCityListArg
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The intercity city list, opened for a result as the open-area page opens it: the line's open
 * start cities from the city list request, grouped by letter; a picked city goes back to the opener.
 */
@RunWith(RobolectricTestRunner::class)
class IntercityCityListActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun open(): IntercityCityListActivity {
        val arg = IntercityCityListArg().also {
            it.startAddress = IntercityLightWeightAddress().also { address -> address.cityCode = "0571" }
        }
        IntercityCityListActivity.start(pages.host, arg, 100)
        return pages.open(IntercityCityListActivity::class.java)
    }

    @Test
    fun listsTheOpenCitiesAndReturnsThePickedOne() {
        pages.answer(
            "hitch.common.cityList",
            """{"code":0,"data":{"openCityList":[{"cityName":"Baoding","cityCode":"0312","spelling":"baoding"},""" +
                """{"cityName":"Beijing","cityCode":"010","spelling":"beijing"},{"cityName":"Hangzhou","cityCode":"0571","spelling":"hangzhou"}]}}"""
        )
        val page = open()
        val list = page.findViewById<RecyclerView>(R.id.rvCityList)
        pages.idleUntil { list.adapter?.itemCount == 3 }

        val sent = pages.backend.sent.getValue("hitch.common.cityList")
        assertEquals(14, sent.getInt("businessType"))
        assertEquals("0571", sent.getString("selectCityCode"))
        assertEquals("选择出发城市", page.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.letterBarView).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.llException).visibility)

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        pages.idleUntil { page.isFinishing }

        assertTrue(page.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        val city = shadowOf(page).resultIntent.getSerializableExtra("CITY_RESULT") as IntercityCity
        assertEquals("0571", city.cityCode)
    }

    @Test
    fun refusedRequestShowsTheNetworkHintInsteadOfTheList() {
        pages.refuse("hitch.common.cityList")
        val page = open()
        val hint = page.findViewById<TextView>(R.id.tvExceptionText)
        pages.idleUntil { hint.text.isNotEmpty() }

        assertEquals("网络异常，请检查网络后重试", hint.text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llException).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.flCityListContainer).visibility)
    }
}
