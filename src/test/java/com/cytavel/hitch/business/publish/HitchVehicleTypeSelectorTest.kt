package com.cytavel.hitch.business.publish

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The vehicle type list: its rows are bound and the first one is selected. */
@RunWith(RobolectricTestRunner::class)
class HitchVehicleTypeSelectorTest {

    @Test
    fun theSelectedTypeIsBoundAndHandedToTheListener() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val selector = HitchVehicleTypeSelector(activity)
        var selected: Any? = null
        selector.setItemSelect { selected = it }
        selector.setData(listOf(VehicleType("a", R.layout.hitch_item_remark, "shared"), VehicleType("b", R.layout.hitch_item_remark, "exclusive")))
        val list = selector.getChildAt(0) as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)

        assertEquals("shared", selected)
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.flCard).isSelected)
    }
}
