package com.cytavel.userbundle.screenshot

import android.app.Activity
import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import org.robolectric.RuntimeEnvironment
import com.cytavel.atlas.application.task.ScreenShotCallbacksManager
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.sp.SPHandle
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A screenshot taken on a screen opens the help-and-advice page with it; its advice row opens the feedback page. */
@RunWith(RobolectricTestRunner::class)
class HelpAndAdviseActivityTest {

    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?,
                           selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.ImageColumns.DATA)).apply { addRow(arrayOf("/sdcard/Pictures/Screenshots/Screenshot_1.png")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    class Screen : Activity()

    @After
    fun forgetConsent() {
        // the handles of SharedPreferences files outlive a test: later tests start without consent
        SPHandle.getInstance(RuntimeEnvironment.getApplication(), "sp_hello_bike_app").clear()
        ScreenShotCallbacksManager.callbacksRegistered = false
    }

    @Test
    fun screenshotOpensThePageAndAdviceOpensFeedback() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        PrivacyUtils.setPrivacyAgreed(app)
        ScreenShotCallbacksManager.registerCallbacks(app)

        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        ShadowLooper.idleMainLooper()

        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(HelpAndAdviseActivity::class.java.name, opened.component?.className)
        assertEquals("/sdcard/Pictures/Screenshots/Screenshot_1.png", opened.getStringExtra("image_path"))

        val page = Robolectric.buildActivity(HelpAndAdviseActivity::class.java, opened).setup().get()
        page.findViewById<android.view.View>(R.id.adviseLayout).performClick()
        val feedback = shadowOf(page).nextStartedActivity
        assertTrue(feedback.getStringExtra(WebStarter.KEY_URL)!!.endsWith("AppMySuggestionH5/latest/pr_index_home.html#/home"))
    }
}
