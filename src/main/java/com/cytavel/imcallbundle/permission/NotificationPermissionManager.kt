package com.cytavel.imcallbundle.permission

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Whether the system lets the app post notifications, which an incoming voice call needs to reach
 * the user when the app is in the background.
 */
object NotificationPermissionManager {

    val instance: NotificationPermissionManager get() = this

    fun isNotificationEnabled(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
