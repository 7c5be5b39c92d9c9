/*
 * Provides a random 32-character hex ID, created on first request and then reused while the
 * process lives, plus a fresh "proc_"-prefixed ID on every call.
 */
package com.cytavel.devicefingerprint.utils

import java.util.UUID

object DeviceIdGenerator {
    private var cachedId: String? = null

    private fun generateId(): String {
        // Removing the dashes from a UUID string leaves 32 lowercase hex characters.
        return UUID.randomUUID().toString().replace("-", "")
    }

    fun getDeviceId(): String {
        // 第一次检查（无锁）：如果缓存已存在则直接返回
        return cachedId ?: synchronized(this) {
            // 第二次检查（加锁后）：避免多线程重复生成 ID
            cachedId ?: run {
                val newId = generateId()
                cachedId = newId // 将新生成的 ID 存入缓存
                newId
            }
        }
    }

    /**
     * 生成进程级设备ID，每次调用都会生成新的ID
     * 格式：proc_<uuid>
     */
    fun generateProcessId(): String {
        return "proc_${UUID.randomUUID().toString().replace("-", "")}"
    }
}
