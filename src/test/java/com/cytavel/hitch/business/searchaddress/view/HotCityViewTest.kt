package com.cytavel.hitch.business.searchaddress.view

import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hitch.business.model.model.entity.CityInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HotCityViewTest {

    private val cities = listOf(
        CityInfo("0571", "Hangzhou"), CityInfo("021", "Shanghai"),
        CityInfo("010", "Beijing"), CityInfo("020", "Guangzhou")
    )

    @Test
    fun citiesGoThreeARowUnderTheTitleTheCurrentOneSelectedAndATapPicksIt() {
        val view = HotCityView(RuntimeEnvironment.getApplication())
        var picked: CityInfo? = null
        view.setCurCity(CityInfo("021", "Shanghai"))
        view.setContent(cities) { picked = it }

        // the title, then a full row of three and a row holding the fourth city
        assertEquals(3, view.childCount)
        val firstRow = view.getChildAt(1) as LinearLayout
        val secondRow = view.getChildAt(2) as LinearLayout
        assertEquals(3, firstRow.childCount)
        assertEquals(1, secondRow.childCount)
        assertEquals("Guangzhou", (secondRow.getChildAt(0) as TextView).text.toString())
        assertFalse(firstRow.getChildAt(0).isSelected)
        assertTrue(firstRow.getChildAt(1).isSelected)

        secondRow.getChildAt(0).performClick()
        assertEquals("020", picked?.cityCode)

        // a later empty list clears the rows and the title
        view.setContent(emptyList(), null)
        assertEquals(0, view.childCount)
    }
}
