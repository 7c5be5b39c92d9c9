/*
 * Declares a recording state-machine contract. Implementers decide which moves between the five
 * RecordState values are allowed and notify registered HiRecordStateListener instances with both
 * the old and new state on each change.
 */
package com.cytavel.middle.securitycenter.audiorecord.listener

/**
 * 状态管理
 */
interface HiRecordState {
    /**
     * 检查状态转换是否有效
     */
    fun isTransitionAllowed(from: RecordState, to: RecordState): Boolean

    /**
     * 添加状态变化监听器
     */
    fun addStateListener(listener: HiRecordStateListener)

    /**
     * 移除状态变化监听器
     */
    fun removeStateListener(listener: HiRecordStateListener)

    /**
     * 录制状态枚举
     */
    enum class RecordState {
        IDLE,       // 空闲状态
        RECORDING,  // 录制中
        PAUSED,     // 暂停状态
        ERROR,      // 错误状态
        STOPPED,     // 已停止
    }

    /**
     * 状态变化监听器接口
     */
    interface HiRecordStateListener {
        fun onStateChanged(oldState: RecordState, newState: RecordState)
    }
}
