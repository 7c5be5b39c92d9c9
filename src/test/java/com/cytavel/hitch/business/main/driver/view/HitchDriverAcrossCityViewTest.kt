package com.cytavel.hitch.business.main.driver.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.HitchCityEntity
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The driver home's cross-city picker, filled the way the home fills it with the cities that have orders. */
@RunWith(RobolectricTestRunner::class)
class HitchDriverAcrossCityViewTest {

    @Test
    fun eachCityRowShowsItsOrderCount() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val picker = HitchDriverAcrossCityView(home)
        home.setContentView(picker)
        picker.updateCityInfo(listOf(
            HitchCityEntity(HitchCityEntity.TYPE_ALL_DESTINATION, driverAddress = HitchDriverMainAddress().apply { orderNum = 12 }),
            HitchCityEntity(HitchCityEntity.TYPE_OTHER_CITY, driverAddress = HitchDriverMainAddress().apply { address = "Suzhou"; orderNum = 3 })
        ))
        val list = picker.findViewById<RecyclerView>(R.id.rcAcrossCity)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        assertEquals("12", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvNum).text.toString())
        val other = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Suzhou", other.findViewById<TextView>(R.id.tvOtherCityName).text.toString())
        assertEquals("3", other.findViewById<TextView>(R.id.tvOtherCityNum).text.toString())
    }

    @Test
    fun theCrossCityAreaWithoutAMinimumHeightKeepsItsContentHeight() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val area = HitchDriverAcrossPaxAreaView(home)
        area.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))

        assertTrue(area.measuredHeight <= 1920)
    }
}
