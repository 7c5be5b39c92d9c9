package com.cytavel.poi.business.search.poi.view

import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.servicepoi.model.HLPHPOIAddress
import com.cytavel.servicepoi.model.HLPHPOISubAddress
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A search result's sub-POIs become cells showing each name and how often it is chosen; tapping a
 * cell hands on that sub-POI as an address of its own, in its parent's city.
 */
@RunWith(RobolectricTestRunner::class)
class HLPHPOISubPoiViewTest {

    private fun parent(count: Int) = HLPHPOIAddress(cityCode = "0571", shortAddr = "West Lake").apply {
        subPois = (1..count).map {
            HLPHPOISubAddress(name = "Gate $it", choosePercent = "${it}0%", longName = "West Lake Gate $it", poiId = "p$it")
        }
    }

    private fun HLPHPOISubPoiView.layOut() =
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

    @Test
    fun subPoisAreShownWithTheirShareAndATapGivesTheirAddress() {
        val view = HLPHPOISubPoiView(RuntimeEnvironment.getApplication())
        var picked: HLPHPOIAddress? = null
        view.setOnItemClickListener { picked = it }
        view.bindData(parent(2))
        view.layOut()

        assertEquals(2, view.childCount)
        assertEquals("Gate 2", view.getChildAt(1).findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("20%", view.getChildAt(1).findViewById<TextView>(R.id.tvChoosePercent).text.toString())
        view.getChildAt(1).performClick()
        assertEquals("West Lake Gate 2", picked!!.shortAddr)
        assertEquals("0571", picked!!.cityCode)
        assertEquals(1, picked!!.ranking)
    }

    @Test
    fun aShorterListDropsTheCellsLeftOver() {
        val view = HLPHPOISubPoiView(RuntimeEnvironment.getApplication())
        view.bindData(parent(4))
        view.layOut()
        view.bindData(parent(1))
        view.layOut()
        assertEquals(1, view.childCount)
        assertEquals("10%", view.getChildAt(0).findViewById<TextView>(R.id.tvChoosePercent).text.toString())
    }
}
