/*
 * Reads the saved push token on the IO dispatcher, turning a null token into an empty string so
 * callers test only for emptiness.
 */
package com.cytavel.hitch

import com.cytavel.dbbundle.accessor.DBAccessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadUserPushToken(): String = withContext(Dispatchers.IO) {
    DBAccessor.getInstance()
        .getUserAccessor()
        .getPushToken() ?: ""
}
