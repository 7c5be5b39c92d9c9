package com.cytavel.facebundle.permission

import android.Manifest
import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class FaceAuthPermissionDelegateTest {

    @Test
    fun aGrantedCameraReportsTheResultAndThenTheGrant() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        val heard = mutableListOf<String>()

        FaceAuthPermissionDelegate(activity, object : FaceAuthPermissionDelegate.PermissionCallback {
            override fun onGranted() {
                heard.add("granted")
            }

            override fun onCancelled() {
                heard.add("cancelled")
            }

            override fun onDenied() {
                heard.add("result")
            }
        }).requestCameraPermission()
        ShadowLooper.idleMainLooper()

        assertEquals(listOf("result", "granted"), heard)
    }
}
