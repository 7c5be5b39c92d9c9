package com.cytavel.vehiclemap.component.navi

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import com.cytavel.vehiclemap.business.setting.config.NavigationConfig
import com.cytavel.vehiclemap.component.navi.mode.NaviRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The outside navigation apps a driver can hand a route to. */
@RunWith(RobolectricTestRunner::class)
class NaviCategoryTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun eachCategoryAnswersAlikeUnderBothNames() {
        listOf(HelloNaviCategory(), GDNaviCategory(), BaiduNaviCategory(), QQNaviCategory()).forEach {
            assertEquals(NavigationConfig.getCategoryType(it), it.type())
            assertEquals(it.getPackageName(), it.packageName())
        }
    }

    @Test
    fun anOutsideAppIsAvailableOnlyOnceInstalled() {
        val gd = GDNaviCategory()
        assertFalse(gd.isAvailable(app))
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = GDNaviCategory.PACKAGE_NAME })
        assertTrue(gd.isAvailable(app))
        // The in-app navigation needs no install.
        assertTrue(HelloNaviCategory().isAvailable(app))
    }

    @Test
    fun amapRouteIsHandedOnOnlyWhenTheAppCanTakeIt() {
        val request = NaviRequest(type = 0, toName = "B", toLat = 30.5, toLng = 120.5)
        assertFalse(GDNaviCategory().navigate(app, request))

        val component = ComponentName(GDNaviCategory.PACKAGE_NAME, "$GD_PACKAGE.RouteActivity")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(component)
            addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("amapuri")
            })
        }
        assertTrue(GDNaviCategory().navigate(app, request))

        val uri = shadowOf(app).nextStartedActivity.data!!
        assertEquals("30.5", uri.getQueryParameter("dlat"))
        assertEquals("B", uri.getQueryParameter("dname"))
        // No start point was given, so the app plans from where the driver is.
        assertNull(uri.getQueryParameter("slat"))
        // Driving (type 0) is amap's route type 3.
        assertEquals("3", uri.getQueryParameter("t"))
    }

    private companion object {
        const val GD_PACKAGE = GDNaviCategory.PACKAGE_NAME
    }
}
