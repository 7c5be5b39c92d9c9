/*
 * Parses a time-card message on the Default dispatcher and, for status 1 with non-empty order id
 * and arrival time, writes the arrival time to preferences and the order store.
 */
package com.cytavel.hitch.business.im.chat.presenter

import android.text.TextUtils
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.imbundle.db.table.ImMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 缓存乘客到达时间并通知store
 */
internal suspend fun HitchChatPresenterImpl.saveArriveTime(msg: ImMessage) {
    // Parsing that yields null returns early, saving nothing.
    val arriveMsgInfo = withContext(Dispatchers.Default) {
        parseTimeCardMessage(msg)
    } ?: return

    // msgStatus 为 1 时保存到达时间
    if (1 == arriveMsgInfo.msgStatus) {
        if (!TextUtils.isEmpty(arriveMsgInfo.arriveTime) && !TextUtils.isEmpty(arriveMsgInfo.paxOrderId)) {
            HitchSp.getArriveTimeSp().put(arriveMsgInfo.paxOrderId, arriveMsgInfo.arriveTime)
            orderStore.saveArriveTime(arriveMsgInfo.paxOrderId, arriveMsgInfo.arriveTime)
        }
    }
}
