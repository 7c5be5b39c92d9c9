/*
 * Returns the current user's guid, read from the user database accessor on each call.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.dbbundle.accessor.DBAccessor

internal object CurGuidProvider : () -> String {

    override fun invoke(): String {
        return DBAccessor.getInstance().getUserDBAccessor().getUserGuid()
    }
}
