package com.cytavel.atlas.utils

import android.content.Context
import com.cytavel.atlas.application.task.asyn.PushTask
import com.cytavel.bundlelibrary.util.ClientIdUtils

/**
 * Sets the client up when the server gave no new client id: the id stored at an earlier start
 * stays in use, and push may register with it.
 */
object InitConfigUtils {

    @JvmStatic
    fun initConfig(context: Context) {
        PushTask.isClientIdReady = ClientIdUtils.getClientId(context).isNotEmpty()
    }
}
