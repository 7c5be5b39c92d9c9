/*
 * Reads the stored highway-fee value from the local database on the IO dispatcher. It returns an
 * empty string when nothing is stored.
 */
package com.cytavel.hitch.flutter

import com.cytavel.dbbundle.accessor.DBAccessor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadHighwayFeeValue(): String = withContext(Dispatchers.IO) {
    val highwayFeeValue = DBAccessor.getInstance().getDataAccessor().getStoredValue()
    highwayFeeValue ?: ""
}
