/*
 * Replaces all stored history addresses with the given list.
 */
package com.cytavel.hitch.business.model.repo

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.dbbundle.table.taxi.Address

/**
 * 清空后重新缓存历史地点
 */
suspend fun saveHistoryDestination(searchHistories: List<Address>) {
    // Delete runs first so old entries don't persist; an empty list leaves the table empty.
    DBAccessor.getInstance().getAddressDao().deleteAll()
    DBAccessor.getInstance().getAddressDao().insertAll(searchHistories)
}
