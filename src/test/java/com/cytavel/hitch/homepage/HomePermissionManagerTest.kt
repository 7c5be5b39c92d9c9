package com.cytavel.hitch.homepage

import android.Manifest
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.publicbundle.sp.SPHandle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The home page's location permission flow: granted permissions are reported without a prompt; a
 * permission asked before and still refused is reported denied at once, and the settings guide for
 * it shows only once within the test duration.
 */
@RunWith(RobolectricTestRunner::class)
class HomePermissionManagerTest {
    private val location = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    private class Recorder : HomePermissionManager.PermissionCallback {
        val results = mutableListOf<Pair<List<String>?, Boolean?>>()
        val denied = mutableListOf<List<String>?>()
        override fun onResult(permissions: List<String>?, update: Boolean?) {
            results.add(permissions to update)
        }

        override fun onDenied2(permissions: List<String>?) {
            denied.add(permissions)
        }
    }

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun grantedPermissionsAreReportedWithoutAPrompt() {
        val activity = activity()
        shadowOf(activity.application).grantPermissions(*location)
        val recorder = Recorder()

        HomePermissionManager(activity).request("title", "content", location, recorder)

        assertEquals(listOf(location.toList() to false), recorder.results)
        assertTrue(recorder.denied.isEmpty())
    }

    @Test
    fun anAskedPermissionIsDeniedAtOnceAndTheGuideShowsOncePerDuration() {
        val activity = activity()
        shadowOf(activity.application).denyPermissions(*location)
        location.forEach { SPHandle.newInstance(activity, "platform_permission").putBoolean(it, true) }
        val recorder = Recorder()
        val manager = HomePermissionManager(activity)

        manager.request("title", "content", location, recorder)
        val guide = ShadowDialog.getLatestDialog()
        assertNotNull(guide)
        guide.dismiss()
        manager.request("title", "content", location, recorder)

        assertEquals(listOf(location.toList(), location.toList()), recorder.denied)
        assertTrue(recorder.results.isEmpty())
        assertSame(guide, ShadowDialog.getLatestDialog())
    }
}
