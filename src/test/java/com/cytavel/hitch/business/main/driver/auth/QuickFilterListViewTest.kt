package com.cytavel.hitch.business.main.driver.auth

import android.app.Activity
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The driver home's quick filters, filled the way the home fills them. */
@RunWith(RobolectricTestRunner::class)
class QuickFilterListViewTest {

    @Test
    fun eachFilterIsAChipWithItsNameAndState() {
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        val filters = QuickFilterListView(home)
        filters.initData(listOf(
            QuickFilterInfo().apply { name = "Near me" },
            QuickFilterInfo().apply { name = "Today"; isChecked = true }
        ))

        val chips = mutableListOf<Pair<String, Boolean>>()
        filters.eachWithAction { _, box, _ -> chips += box.text.toString() to box.isChecked }
        assertEquals(listOf("Near me" to false, "Today" to true), chips)
    }
}
