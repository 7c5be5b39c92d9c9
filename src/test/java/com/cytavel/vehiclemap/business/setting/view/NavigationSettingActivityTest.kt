package com.cytavel.vehiclemap.business.setting.view

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.DBHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The navigation setting page, as a navigation page opens it for its business line. */
@RunWith(RobolectricTestRunner::class)
class NavigationSettingActivityTest {

    @Test
    fun openedFromTheNaviShowsTheNaviChoiceAndTheDefaultNavi() {
        // The app's start sets up the database that the page's base reads.
        DBHelper.init(RuntimeEnvironment.getApplication())
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        NavigationSettingActivity.launch(caller, 1, 24)
        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(NavigationSettingActivity::class.java.name, intent.component?.className)

        val page = Robolectric.buildActivity(NavigationSettingActivity::class.java, intent).setup().get()

        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.navigationSelectView).visibility)
        val expected = VehicleNaviCategoryManager.getCurrentCategory(page, 24)?.categoryName ?: "示例内置"
        assertEquals(expected, page.findViewById<TextView>(R.id.tvNavigationTitle).text.toString())
    }
}
