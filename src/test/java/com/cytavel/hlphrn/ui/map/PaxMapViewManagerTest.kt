package com.cytavel.hlphrn.ui.map

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import com.blankj.utilcode.util.Utils
import com.cytavel.hlphrn.CommonRNBridgePackage
import com.cytavel.map.navigator.drive.HLCarNaviPageTest
import com.cytavel.mapeco.order.CarpoolPaxOrderDetailsMapFragment
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.RNPageModulesTest
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.view.ReactViewGroup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The passenger's map view of the hitch RN pages, made by CommonRNBridgePackage as the HRN host makes it. The open
 * pages are kept by RNContainerUtil for the process, so this runs in a sandbox of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class],
    instrumentedPackages = ["com.cytavel.rn.middle.common", "com.cytavel.hlphrn.ui.map"])
class PaxMapViewManagerTest {

    @Test
    fun theCreateCommandPutsTheOrderMapInItsPageAndTellsJsItIsReady() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        HLCarNaviPageTest.agreePrivacy(app)
        val host = RNHost()
        val manager = CommonRNBridgePackage().createViewManagers(host.context).single { it.name == "PaxMapView" } as PaxMapViewManager
        // the pages are followed from the first look-up on, which comes before this page opens
        assertFalse(RNContainerUtil.isPageAlive("p-1"))
        val page = Robolectric.buildActivity(RNPageModulesTest.RNPage::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("hrn://page?hrn_page_id=p-1"))).setup().get()
        val pageContext = ThemedReactContext(ReactApplicationContext(app), page).also { host.connect(it) }
        val view = manager.createView(7, pageContext, null, null, JSResponderHandler()) as FrameLayout
        // in its page as React Native lays it out, inside a React view group
        page.setContentView(ReactViewGroup(page).apply { addView(view) })

        manager.receiveCommand(view, "1", JavaOnlyArray.of(7, "p-1"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(page.supportFragmentManager.findFragmentByTag("7") is CarpoolPaxOrderDetailsMapFragment)
        assertEquals(listOf("emit", "onFragmentReady"), host.jsCalls.last().take(2))
    }
}
