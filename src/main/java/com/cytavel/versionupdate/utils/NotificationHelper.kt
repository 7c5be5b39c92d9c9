package com.cytavel.versionupdate.utils

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import com.cytavel.hellobikeatlas.R
import java.io.File

/**
 * The background download's notification: its progress, then a tap to install.
 */
class NotificationHelper(private val context: Context) {

    private val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var builder: NotificationCompat.Builder? = null

    companion object {
        private const val CHANNEL_ID = "app_update"
        private const val NOTIFICATION_ID = 0x5570
    }

    fun initNotification(smallIconId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID,
                context.getString(R.string.version_update_notification_channel), NotificationManager.IMPORTANCE_LOW))
        }
        builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(smallIconId)
            .setContentTitle(context.getString(R.string.version_update_downloading))
            .setOnlyAlertOnce(true)
            .setProgress(100, 0, false)
        manager.notify(NOTIFICATION_ID, builder!!.build())
    }

    fun updateProgress(progress: Int) {
        val builder = builder ?: return
        builder.setProgress(100, progress, false).setContentText("$progress%")
        manager.notify(NOTIFICATION_ID, builder.build())
    }

    fun showDownloadCompleteNotification(context: Context?, file: File) {
        val builder = builder ?: return
        context ?: return
        val install = PendingIntent.getActivity(context, 0, UpdateUtils.installIntent(context, file),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        builder.setProgress(0, 0, false)
            .setContentTitle(context.getString(R.string.version_update_download_complete))
            .setContentText(context.getString(R.string.version_update_tap_to_install))
            .setContentIntent(install)
            .setAutoCancel(true)
        manager.notify(NOTIFICATION_ID, builder.build())
    }
}
