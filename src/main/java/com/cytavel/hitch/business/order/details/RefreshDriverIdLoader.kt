/*
 * Suspending loader that returns the stored user id from DBAccessor's user accessor.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.dbbundle.accessor.DBAccessor

internal class RefreshDriverIdLoader {
    suspend operator fun invoke(): String = DBAccessor.getInstance().getUserAccessor().getUserId()
}
