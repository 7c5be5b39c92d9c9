/*
 * Reads the user GUID through DBAccessor on the IO dispatcher, so callers suspend rather than
 * block their own thread.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import com.cytavel.dbbundle.accessor.DBAccessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 读取本地存储的值，为空时返回空串
internal suspend fun readCachedTimeConfig(): String = withContext(Dispatchers.IO) {
    DBAccessor.getInstance().getUserAccessor().getUserGuid() ?: ""
}
