/*
 * Startup task that, after NetTask (and TangramInitTask when the v2 task manager is enabled),
 * reads HTTP DNS settings from the config center and applies them to BeaconConfig. On a background
 * coroutine, it stores an A/B experiment flag in SPHandle, then compares a remote invalidation tag
 * with the saved one and clears the BeaconManager cache when they differ. DnsConfigEntity is the
 * JSON shape of the DNS config.
 */
package com.cytavel.atlas.application.task

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.httpdns.cache.BeaconConfig
import com.cytavel.httpdns.cache.BeaconManager
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DnsCacheTask : Task() {

    override fun dependsOn(): MutableList<Class<out Task>> {
        return mutableListOf<Class<out Task>>().apply {
            add(NetTask::class.java)
            if (TaskManager.getInstance().isV2Enable)
                add(TangramInitTask::class.java)
        }
    }

    override fun needWait(): Boolean = true

    override fun run() {
        // The work runs in GlobalScope, so run() returns as soon as the coroutine is launched, not
        // when the config has been applied.
        GlobalScope.launch {
            try {//从配置中心获取httpdns配置和缓存配置
                val dnsConfig = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getString("http_dns_config", null as String?)
                val abTestFrame = ConfigCenterManager.getInstance().getAbTest()
                    .getExperiment("http_dns_abtest", false).getValue()
                SPHandle.getInstance(mContext).putBoolean("http_dns_abtest", abTestFrame)
                // A missing http_dns_config leaves BeaconConfig untouched, but the invalidation
                // check below still runs.
                if (null != dnsConfig) {
                    val entity = GsonUtils.fromJson(dnsConfig, DnsConfigEntity::class.java)
                    BeaconConfig.setDefaultExpireMillis(entity.defaultCacheTime)
                    BeaconConfig.isEnabled = entity.canUseExpired
                    // Each custom entry maps a host to its own TTL; for example {"a.com": 60000}
                    // calls setHostTtl("a.com", 60000).
                    for ((key, value) in entity.custom) {
                        BeaconConfig.setHostTtl(key, value)
                    }
                }

                //修改配置中心的dns_cache_invalidate可强制清掉DNS缓存
                val invalidateTag = ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
                    "dns_cache_invalidate", null as String?
                )
                val localTag = SPHandle.getInstance(mContext).getString("dns_cache_invalidate")
                // TextUtils.equals treats two nulls as equal, so nothing happens while neither tag
                // is set; any change invalidates once and then saves the new tag so it won't
                // repeat.
                if (!TextUtils.equals(invalidateTag, localTag)) {
                    BeaconManager.invalidate()
                    SPHandle.getInstance(mContext).putString("dns_cache_invalidate", invalidateTag)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    data class DnsConfigEntity(
        val defaultCacheTime: Long = 0L,
        val canUseExpired: Boolean = false,
        val custom: HashMap<String, Long> = HashMap()
    ) : Parcelable {

        constructor(source: Parcel) : this(
            source.readLong(),
            1 == source.readInt(),
            source.readSerializable() as HashMap<String, Long>
        )

        override fun describeContents() = 0

        /**
         * The write order must match the Parcel constructor: a long, then the boolean as a 1 or 0
         * int, then the map.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(defaultCacheTime)
            writeInt((if (canUseExpired) 1 else 0))
            writeSerializable(custom)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DnsConfigEntity> = object : Parcelable.Creator<DnsConfigEntity> {
                override fun createFromParcel(source: Parcel): DnsConfigEntity =
                    DnsConfigEntity(source)

                override fun newArray(size: Int): Array<DnsConfigEntity?> = arrayOfNulls(size)
            }
        }
    }
}
