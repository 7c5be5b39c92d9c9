package com.cytavel.userbundle.business.versionupdate

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import com.cytavel.versionupdate.entity.GraynessResult
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.publicbundle.utils.JsonUtils
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class VersionUpdateActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The screen the update prompter opens, with the result as it puts it in the intent. */
    @Test
    fun forcedUpdateShowsItsTextAndCannotBeClosed() {
        val result = VersionCheckResult().apply {
            desc = "Faster unlocking"
            updateType = 2
            version = "9.1.0"
        }
        val intent = Intent(app, VersionUpdateActivity::class.java)
            .putExtra("VersionCheckResult", JsonUtils.toJson(result))
            .putExtra("isShow", true)
        val activity = Robolectric.buildActivity(VersionUpdateActivity::class.java, intent).setup().get()

        assertEquals("Faster unlocking", activity.findViewById<TextView>(R.id.version_msg_tv).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.view_version_close).visibility)
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }

    /** A gray test is offered until its dialog has shown once; later checks fall back to the normal update. */
    @Test
    fun grayResultIsTakenOncePerTest() {
        val info = UpdateInfo().apply {
            url = "https://dl.example/app.apk"
            appVersion = "9.0.0"
            graynessResult = Gson().fromJson(
                """{"testId":"t1","url":"https://dl.example/gray.apk","version":"9.1.0-gray","desc":"gray"}""",
                GraynessResult::class.java
            )
        }

        val first = VersionUpdateActivity.buildCheckResult(app, info, true)
        assertEquals(1, first.updateSpecifier)
        assertEquals("https://dl.example/gray.apk", first.url)
        // Not shown (say the caller's intercept refused it), so the next check offers it again.
        assertEquals(1, VersionUpdateActivity.buildCheckResult(app, info, true).updateSpecifier)

        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        VersionUpdateActivity.showGraynessDialog(first, page, info, null)
        val second = VersionUpdateActivity.buildCheckResult(app, info, true)
        assertEquals(0, second.updateSpecifier)
        assertEquals("https://dl.example/app.apk", second.url)
    }
}
