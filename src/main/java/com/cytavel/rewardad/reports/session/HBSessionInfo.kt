/*
 * Records one step of a session chain: a timestamp, a duration measured against an earlier step,
 * and string properties that are later merged into one report. Calls can be chained because each
 * mutator returns this. stampTime must run on both steps before computeDuration, or the duration
 * stays -1.
 */
package com.cytavel.rewardad.reports.session

/**
 * 描述：一组 Session 的各类属性信息，包含预定义属性和自定义属性
 */
class HBSessionInfo(val sessionId: String) {

    val properties: HashMap<String, String> = HashMap()

    /**
     * -1 marks a value that has not been stamped; any negative value counts as unset.
     */
    private var startTime = -1L

    private var duration = -1L

    private fun hasStartTime(): Boolean {
        return startTime >= 0
    }

    private fun hasDuration(): Boolean {
        return duration >= 0
    }

    /**
     * 计算两次打点时间插值
     */
    fun computeDuration(other: HBSessionInfo, durationKey: String? = null): HBSessionInfo {
        // Example: this step stamped at 1500 and other at 1200 gives 300. If this step is earlier
        // than other, or either step is unstamped, the result is -1 and no property is added.
        duration = if (hasStartTime() && other.hasStartTime() && startTime >= other.startTime) {
            startTime - other.startTime
        } else -1
        if (!durationKey.isNullOrBlank() && hasDuration()) {
            addProperty(durationKey, duration.toString())
        }
        return this
    }

    /**
     * 当前系统时间打时间戳
     */
    fun stampTime(timeKey: String? = null): HBSessionInfo {
        startTime = System.currentTimeMillis() // Next code line punch this value into HashMap.
        if (!timeKey.isNullOrBlank()) {
            addProperty(timeKey, startTime.toString())
        }
        return this
    }

    fun addProperty(key: String, value: String): HBSessionInfo {
        properties[key] = value
        return this
    }

    override fun toString(): String {
        // The duration shown here appears in properties only when computeDuration was given a key.
        return "[$sessionId] $duration \t>> $properties"
    }
}
