/*
 * Serializes the cancel dialog entity with JsonWrapper and returns an empty string when
 * serialization yields null.
 */
package com.cytavel.hitch.business.order.cancel

import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * <p>
 *  描述：将取消弹窗数据转为 JSON，为空时返回空串
 *
 */
private suspend fun OrderCancelDialogEntity.saveDriverCancelJson(): String = run {
    JsonWrapper.toJson(this) ?: ""
}
