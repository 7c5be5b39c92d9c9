/*
 * Returns the stored user guid from the database accessor, or an empty string when none.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * 获取司机Guid
 */
fun readDriverId(): String {
    val result = DBAccessor.getInstance().getUserAccessor().getUserGuid()
    return result ?: ""
}
