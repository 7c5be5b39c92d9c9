/*
 * Reads the stored user new id from the local database on the IO dispatcher, and the result may be
 * null.
 */
package com.cytavel.hitch

import com.cytavel.dbbundle.accessor.DBAccessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadUserNewId(): String? = withContext(Dispatchers.IO) {
    DBAccessor.getInstance()
        .getUserAccessor()
        .getUserNewId()
}
