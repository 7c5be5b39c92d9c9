package com.cytavel.bifrost.provider

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.webkit.ValueCallback
import com.alipay.mobile.nebula.webview.APFileChooserParams
import com.cytavel.bifrost.provider.filechooser.BifrostFileChooseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's image input, through the container's file-chooser provider: the camera's picture goes back to the page. */
@RunWith(RobolectricTestRunner::class)
class BifrostChooseFileProviderTest {

    @Test
    fun aCaptureInputOpensTheCameraAndAnswersWithItsPicture() {
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        shadowOf(page.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(page.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "com.example.camera"; name = "com.example.camera.Shoot" }
        })
        val answers = mutableListOf<List<Uri>?>()
        BifrostChooseFileProvider().openFileChooser(page, ValueCallback<Array<Uri>> { answers.add(it?.toList()) }, true,
            APFileChooserParams(arrayOf("image/*"), true))
        val opened = shadowOf(page).nextStartedActivity
        assertEquals(BifrostFileChooseActivity::class.java.name, opened.component!!.className)

        val chooser = Robolectric.buildActivity(BifrostFileChooseActivity::class.java, opened).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val camera = shadowOf(chooser).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val picture = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        assertNotNull(picture)

        shadowOf(chooser).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(listOf(picture)), answers)

        // an input for other files opens the system's file picker
        BifrostChooseFileProvider().openFileChooser(page, ValueCallback<Array<Uri>> { }, true,
            APFileChooserParams(arrayOf("application/pdf"), false))
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(page).nextStartedActivityForResult.intent.action)
    }
}
