package com.cytavel.hitch.homepage.dialog.handler

import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.homepage.dialog.HomeDialogManager
import com.cytavel.hitch.utils.setLastMsgSettingAlertTime
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Records what a home dialog handler reports back to the dialog chain. */
private class RecordingCallback : IHomeDialogCallback {
    val events = mutableListOf<String>()
    override fun isPageVisible() = true
    override fun onShow() { events += "show" }
    override fun onSkip(reason: String?) { events += "skip:$reason" }
    override fun onDismiss() { events += "dismiss" }
    override fun onDisappear() { events += "disappear" }
}

@RunWith(RobolectricTestRunner::class)
class HomeDialogHandlersTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** With location services off the handler asks to turn them on; "取消" ends its turn. */
    @Test
    fun locationServiceOffShowsTheDialogAndCancelFinishes() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val callback = RecordingCallback()

        LocationServiceDialogHandler().intercept(activity, null, callback)
        shadowOf(Looper.getMainLooper()).idle()

        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(listOf("show"), callback.events)
        val cancel = ArrayList<android.view.View>().also {
            dialog.window!!.decorView.findViewsWithText(it, "取消", android.view.View.FIND_VIEWS_WITH_TEXT)
        }.first { it is TextView }
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("show", "skip:null"), callback.events)
    }

    /** With location services on there is nothing to ask: the handler passes its turn on. */
    @Test
    fun locationServiceOnSkips() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val callback = RecordingCallback()

        LocationServiceDialogHandler().intercept(app, null, callback)

        assertEquals(listOf("skip:gps已打开"), callback.events)
    }

    /** The message setting prompt comes at most once per configured period (365 days by default). */
    @Test
    fun messageSettingPromptIsThrottledAfterItWasShown() {
        setLastMsgSettingAlertTime(app)
        val callback = RecordingCallback()

        MessageSettingHandler().intercept(app, null, callback)

        assertEquals(listOf("skip:弹出的时间间隔小于配置中心的时间"), callback.events)
    }

    /** Never shown before: the router hands out the user bundle's guide dialog, and the handler shows it. */
    @Test
    fun messageSettingPromptShowsTheGuideFromTheRouter() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val callback = RecordingCallback()

        MessageSettingHandler().intercept(activity, null, callback)

        assertEquals(listOf("show"), callback.events)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    /** The home's dialog list names the message setting prompt by the scene its handler answers to. */
    @Test
    fun homeDialogListReachesTheMessageSettingPrompt() {
        val locationManager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        HomeDialogManager(activity, activity.lifecycleScope).loadDialogs(isUpdate = true)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
