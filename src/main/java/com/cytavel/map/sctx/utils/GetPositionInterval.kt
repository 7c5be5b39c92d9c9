/*
 * Hands out polling delays: the first call returns 0, the next two return 3000 ms each, and every
 * later call returns 60000 ms.
 */
package com.cytavel.map.sctx.utils

/**
 * 获取位置的轮询时间间隔，
 * 首次调用返回 0，随后 2 次返回 3s 的时间间隔，
 * 其他返回 60s 的时间间隔
 */
internal class GetPositionInterval {

    private var callCount: Int = 0

    fun nextInterval(): Long {
        return when {
            callCount == 0 -> {
                callCount++
                0L
            }
            // callCount stops at 3 once the slow interval is reached, so it never grows further;
            // only a new instance restarts the sequence.
            callCount <= fastPollLimit -> {
                callCount++
                fastIntervalMs
            }
            else -> slowIntervalMs
        }
    }

    companion object {
        private const val slowIntervalMs = 60 * 1000L

        private const val fastIntervalMs = 3 * 1000L

        private const val fastPollLimit = 2
    }

}
