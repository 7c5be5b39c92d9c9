/*
 * Reads the user's phone from the user database accessor, or returns an empty string.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.viewmodel

import com.cytavel.dbbundle.accessor.DBAccessor

internal fun HitchDriverPreOrderInfoVM.readDriverPhone(): String {
    return DBAccessor.getInstance()?.getUserDBAccessor()?.getUserPhone() ?: ""
}
