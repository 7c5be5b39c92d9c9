package com.cytavel.map.sctx.pax.utils

/**
 * 获取位置上报间隔的工具类
 * 实现规则：
 * - 首次调用：返回 0
 * - 第 2-3 次调用：返回 3 秒间隔
 * - 第 4 次及以后：返回 60 秒间隔
 */
class GetPositionInterval {
    /**
     * Caps at 3 because the slow branch no longer increments, so the count never overflows.
     */
    private var callCount = 0

    /**
     * 获取下一次调用的时间间隔（毫秒）
     * @return 间隔毫秒数
     * - 首次调用：返回 0（立即执行）
     * - 第 2-3 次调用：返回 3000L（3秒）
     * - 第 4 次及以后：返回 60000L（60秒）
     */
    fun nextInterval(): Long {
        return when {
            callCount == 0 -> {
                callCount++
                0L
            }
            // The count is 1 or 2 here, which covers calls two and three.
            callCount <= FAST_CALL_LIMIT -> {
                callCount++
                FAST_INTERVAL_MS
            }
            else -> SLOW_INTERVAL_MS
        }
    }

    companion object {
        // 快速间隔的计数上限及快速间隔（毫秒）
        private const val FAST_CALL_LIMIT = 2
        private const val FAST_INTERVAL_MS = 3000L
        
        // 慢速间隔（毫秒）
        private const val SLOW_INTERVAL_MS = 60000L
    }
}
