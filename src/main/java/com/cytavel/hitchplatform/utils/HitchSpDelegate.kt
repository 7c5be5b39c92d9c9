package com.cytavel.hitchplatform.utils

import android.app.Activity
import android.content.Context
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.publicbundle.sp.SPHandle

/**
 * SharedPreferences 委托封装类。
 *
 * 内置静态缓存的 [SPHandle] 实例：第一次携带有效 [Context] 构造时触发初始化，
 * 后续所有实例共享同一个静态实例，不受各自传入的 [Context] 影响。
 */
class HitchSpDelegate(
    context: Context? = null,
) {
    companion object {

        /**
         * 静态 [SPHandle] 实例。
         *
         * 使用 `@Volatile` 保证多线程下的可见性，配合 [getOrInitSpHandle] 中的
         * 双重检查锁定（DCL）实现单（个）例初始化。
         */
        @Volatile
        private var spHandle: SPHandle? = null

        fun getSpHandle(): SPHandle? {
            return spHandle
        }

        fun setSpHandle(spHandle: SPHandle?) {
            HitchSpDelegate.spHandle = spHandle
        }

        /**
         * 获取或初始化静态 [SPHandle] 实例。
         *
         * 第一次携带有效 [Context] 时触发实例创建；如果传入的是 [Activity]，
         * 会自动取其 [applicationContext][Activity.getApplicationContext] 用于创建 SPHandle。
         *
         * @param context  用于创建 [SPHandle] 的 [Context]，传 null 则回落到 HitchHomeModule.context。
         * @return 缓存的 [SPHandle] 实例；若创建时无可用的 Context 则返回 null。
         */
        fun getOrInitSpHandle(context: Context?): SPHandle? {
            // This is double-checked locking on the companion. The outer check skips the lock once
            // the handle is set. The inner check stops two threads from both creating a handle.
            if (getSpHandle() == null) {
                synchronized(this) {
                    if (getSpHandle() == null) {
                        (context ?: HitchHomeModule.context)
                            ?.let { if (it is Activity) it.applicationContext else it }
                            ?.let {
                                // An Activity is swapped for its application context so the static
                                // handle does not keep the Activity alive. If both contexts are
                                // null, nothing is stored and null is returned, and a later call
                                // can still initialise.
                                setSpHandle(SPHandle.getInstance(it, "CytaVelHitch"))
                            }
                    }
                }
            }
            return getSpHandle()
        }
    }

    init {
        // Only a non-null context starts initialisation here, so constructing with null never
        // falls back to HitchHomeModule.context.
        if (context != null && spHandle == null) {
            getOrInitSpHandle(context)
        }
    }

    /**
     * 直接以原始键名作为存储 key 的 [KeyProvider]。
     */
    fun keyProvider(key: String) = KeyProvider {
        key
    }

    // 存储 key 由 HitchSPConfig 按当前用户生成
    private fun userKeyProvider(key: String) = KeyProvider {
        HitchSPConfig.instance.withUserSuffix(key)
    }
}
