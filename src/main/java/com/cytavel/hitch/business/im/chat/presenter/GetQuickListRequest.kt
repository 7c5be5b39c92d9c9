/*
 * Builds a new quick-list request on each access, copying the presenter's order guid, role and biz
 * type.
 */
package com.cytavel.hitch.business.im.chat.presenter

import com.cytavel.hitch.business.im.chat.model.api.HitchGetImQuickListRequest

internal val HitchChatPresenterImpl.quickListRequest
    get() = HitchGetImQuickListRequest().apply {
        orderGuid = this@quickListRequest.orderGuid
        role = this@quickListRequest.role
        bizType = this@quickListRequest.bizType

    }
