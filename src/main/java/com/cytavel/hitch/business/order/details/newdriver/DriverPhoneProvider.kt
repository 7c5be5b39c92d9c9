/*
 * Supplies the user DB phone, or an empty string if any step yields null.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.dbbundle.accessor.DBAccessor

object DriverPhoneProvider: () -> String {
    override fun invoke(): String {
        return DBAccessor.getInstance()?.getUserDBAccessor()?.getPhone().orEmpty()
    }
}
