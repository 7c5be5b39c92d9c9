/*
 * Returns the stored user id from DBAccessor, the same lookup RefreshDriverIdLoader performs.
 */
package com.cytavel.hitch.business.order.details

import com.cytavel.dbbundle.accessor.DBAccessor

internal class UbtDriverIdLoader {
    suspend operator fun invoke(): String = DBAccessor.getInstance().getUserAccessor().getUserId()
}
