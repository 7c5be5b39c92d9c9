/*
 * Defines the contract for a command consumer, identified by cmdReceiverId, that is given synced
 * inbox items and told when handling ends.
 */
package com.cytavel.vehicle

import com.cytavel.vehicle.pull.model.SyncInboxDTO

interface CmdReceiver {
    /**
     * ID
     */
    val cmdReceiverId: String

    /**
     * 接收到指令的回调方法
     */
    fun receive(data: SyncInboxDTO)

    /**
     * 回调处理完毕事件
     */
    fun finishReceive()
}
