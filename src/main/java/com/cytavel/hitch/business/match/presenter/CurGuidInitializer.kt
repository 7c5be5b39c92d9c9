/*
 * Reads the current user's guid from the database user accessor each time it is invoked.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.dbbundle.accessor.DBAccessor

internal object CurGuidInitializer : () -> String {
    override fun invoke(): String {
        return DBAccessor.getInstance().getUserAccessor().getGuid()
    }
}
