package com.cytavel.userbundle.screenshot.callback

import android.app.Activity
import android.app.Application
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.cytavel.userbundle.screenshot.HelpAndAdviseActivity

/**
 * Watches the media store while one of the app's screens is in front: a new image whose path names
 * a screenshot opens the help-and-advice page with that image.
 */
class ScreenShotCallbacks : Application.ActivityLifecycleCallbacks {

    private var observer: ContentObserver? = null

    override fun onActivityResumed(activity: Activity) {
        val started = System.currentTimeMillis() / 1000
        val screenObserver = object : ContentObserver(Handler(Looper.getMainLooper())) {
            override fun onChange(selfChange: Boolean, uri: Uri?) {
                val path = latestImagePath(activity, started) ?: return
                if (path.contains("screenshot", ignoreCase = true) && activity !is HelpAndAdviseActivity) {
                    // no business type is known here: the page's own default (0)
                    HelpAndAdviseActivity.start(activity, 0, path)
                }
            }
        }
        activity.contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, screenObserver)
        observer = screenObserver
    }

    override fun onActivityPaused(activity: Activity) {
        observer?.let { activity.contentResolver.unregisterContentObserver(it) }
        observer = null
    }

    /** The newest image added since the screen came to the front, or null. */
    private fun latestImagePath(activity: Activity, since: Long): String? = try {
        activity.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.ImageColumns.DATA), "${MediaStore.Images.ImageColumns.DATE_ADDED} >= ?",
            arrayOf(since.toString()), "${MediaStore.Images.ImageColumns.DATE_ADDED} DESC")?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    } catch (e: SecurityException) {
        null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
