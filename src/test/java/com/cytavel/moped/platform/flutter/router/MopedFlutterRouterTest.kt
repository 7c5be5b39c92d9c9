package com.cytavel.moped.platform.flutter.router

import android.app.Activity
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostFragmentActivity
import com.cytavel.moped.platform.flutter.impl.FlutterHostDialogActivity
import com.cytavel.moped.platform.gray.GalileoGrayUtil
import com.idlefish.flutterboost.containers.BoostFlutterActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** MopedFlutterRouter hands its pages to MopedFlutterHandler through FRouter, which picks the host. */
@RunWith(RobolectricTestRunner::class)
class MopedFlutterRouterTest {

    // -1: no gray result cached, so the next open asks the A/B SDK again.
    @After
    fun forgetGrayResult() = GalileoGrayUtil.setGrayFlag(-1)

    @Test
    fun aTransparentPageOpensInTheDialogHostAndOthersInTheFragmentHostForResult() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        // A cached gray result (in the unlock gray here, out of it below) answers without a request.
        GalileoGrayUtil.setGrayFlag(1)
        MopedFlutterRouter.open(activity, "moped/business/park_dialog", mutableMapOf("transparent" to "1", "bizType" to "0"))
        val dialog = shadowOf(activity).nextStartedActivity
        assertEquals(FlutterHostDialogActivity::class.java.name, dialog.component?.className)
        assertEquals("moped/business/park_dialog", dialog.getStringExtra("url"))
        // The route travels as the "url" extra and is taken out of the page parameters.
        assertEquals(mapOf("transparent" to "1", "bizType" to "0"),
            (dialog.getSerializableExtra("url_param") as BoostFlutterActivity.SerializableMap).map)

        GalileoGrayUtil.setGrayFlag(0)
        MopedFlutterRouter.openForResult(activity, "moped/business/home", mutableMapOf(), 7)
        val host = shadowOf(activity).nextStartedActivityForResult
        assertEquals(FlutterHostFragmentActivity::class.java.name, host.intent.component?.className)
        assertEquals("moped/business/home", host.intent.getStringExtra("url"))
        assertEquals(7, host.requestCode)
    }

    @Test
    fun aPageOpenedWithoutParamsOpensOnItsPath() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        GalileoGrayUtil.setGrayFlag(0)
        MopedFlutterRouter.openFlutterPage(activity, "moped/business/moped_sub_order_list_page")
        assertEquals("moped/business/moped_sub_order_list_page", shadowOf(activity).nextStartedActivity.getStringExtra("url"))
    }
}
