package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * Reads the guid from the database accessor on every call.
 */
internal object CurGuidProvider : (() -> String) {
    override fun invoke(): String =
        DBAccessor.getInstance().getGuidAccessor().getGuid()
}
