/*
 * Suspending read of the value held in the shared DBAccessor store; a null stored value comes back
 * as an empty string.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.dbbundle.accessor.DBAccessor

/**
 * 从本地存储读取值，为空时返回空字符串
 */
class ReadPlatformJoinTipReConfirm {

    suspend operator fun invoke(): String {
        return DBAccessor.getInstance().getStore().getValue() ?: ""
    }
}
