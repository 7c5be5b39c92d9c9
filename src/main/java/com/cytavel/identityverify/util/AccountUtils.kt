/*
 * Returns the stored user id, or an empty string when any accessor in the chain is null.
 */
package com.cytavel.identityverify.util

import com.cytavel.dbbundle.accessor.DBAccessor

object AccountUtils {

    fun getUserId(): String {
        return DBAccessor.getInstance()?.getUserDBAccessor()?.getUserId().orEmpty()
    }
}
