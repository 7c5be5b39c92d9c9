/*
 * Checks whether the app may post notifications, running the check on the Default dispatcher
 * rather than on the caller's thread.
 */
package com.cytavel.hitch

import android.annotation.SuppressLint
import android.app.Application
import com.cytavel.hitch.utils.areNotificationsEnabled2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@SuppressLint("Hitch-Rule-AppContext")
internal suspend fun isUserPushEnabled(application: Application): Boolean =
    withContext(Dispatchers.Default) { application.areNotificationsEnabled2() }
