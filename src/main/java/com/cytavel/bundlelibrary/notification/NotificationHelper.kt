package com.cytavel.bundlelibrary.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

/**
 * The app's one notification channel, made at start; the app's ongoing notifications post to it.
 */
object NotificationHelper {

    private const val CHANNEL_ID = "hello_default_channel"

    @JvmStatic
    fun init(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val label = context.applicationInfo.loadLabel(context.packageManager).toString()
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, label, NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    @JvmStatic
    fun getChannelId(): String = CHANNEL_ID
}
