package com.cytavel.rn.middle.ui

import android.app.Activity
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.model.StyleModel
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.promo.widgets.HBPromoLayout
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The "MagicBoxView" manager of CommonRNUIPackage, making its view the way the React Native UI manager does. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class])
class MagicCubeViewManagerTest {

    @Test
    fun magicBoxViewShowsTheCardOfItsUrlAndTellsJs() {
        val host = RNHost()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = "https://cards.invalid/rn-coupon.json"
        StyleManager.context = activity.application
        StyleManager.saveStyleToCache(url, StyleModel().apply {
            styleString = """{"type":"layout","children":[{"type":"text","text":[{"content":"hello"}]}]}"""
        })
        // CommonRNUIPackage, which lists it, waits for its other managers (left-out.txt)
        val manager = MagicCubeViewManager()

        // the UI manager's context for the page's views, on the same JS instance
        val pageContext = ThemedReactContext(ReactApplicationContext(activity.application), activity).also { host.connect(it) }
        val view = manager.createView(7, pageContext, null, null, JSResponderHandler()) as MagicBoxLayout
        // the UI manager sets the "metaData" prop through its @ReactProp setter (its property updater logs through Fresco's FLog, which the app doesn't ship)
        manager.loadByUrl(view, JavaOnlyMap.of("url", url, "params", JavaOnlyMap()))
        ShadowLooper.idleMainLooper()

        assertTrue(view.childCount > 0)
        assertEquals("加载成功", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("receiveEvent", 7, MagicCubeViewManager.JS_EVENT_LOAD_SUCCESS), host.jsCalls.single().take(3))
    }

    @Test
    fun magicCouponViewTellsJsWhenItsPromoCannotLoad() {
        val host = RNHost()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = MagicCouponViewManager()
        val pageContext = ThemedReactContext(ReactApplicationContext(activity.application), activity).also { host.connect(it) }
        val view = manager.createView(9, pageContext, null, null, JSResponderHandler()) as HBPromoLayout

        // Without a style url the card comes from the config centre's table, which has none here.
        manager.loadByUrl(view, JavaOnlyMap.of("scene", "home", "subScene", "banner", "data", JavaOnlyMap()))
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("receiveEvent", 9, MagicCouponViewManager.JS_EVENT_LOAD_ERROR), host.jsCalls.single().take(3))
    }
}
