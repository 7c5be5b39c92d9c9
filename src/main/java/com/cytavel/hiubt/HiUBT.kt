package com.cytavel.hiubt

import android.os.Build
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.impl.UBTIDManager
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayDeque
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * The UBT event log. Events tracked while it is enabled are kept in order and sent in batches (a
 * full batch at once, the rest every [FLUSH_PERIOD_SECONDS]) to the configuration's server, stamped
 * with the app's basic info and the session id. A batch that fails to send is kept for the next
 * try. While it is disabled (no consent yet) nothing is kept.
 */
class HiUBT private constructor() {

    @Volatile
    private var configuration: IHiUBTConfiguration? = null

    private val pending = ArrayDeque<BaseUbtEvent>()

    @Volatile
    private var enabled = false

    private val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "hiubt-upload").apply { isDaemon = true }
    }

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()

    init {
        executor.scheduleWithFixedDelay({ flush() }, FLUSH_PERIOD_SECONDS, FLUSH_PERIOD_SECONDS, TimeUnit.SECONDS)
    }

    private fun configure(configuration: IHiUBTConfiguration) {
        this.configuration = configuration
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) synchronized(pending) { pending.clear() }
    }

    /** True once [init] has given the configuration. */
    fun isReady(): Boolean = configuration != null

    /** True while tracking is off: callers then leave location and other personal values out. */
    fun isPrivacyMode(): Boolean = !enabled

    fun track(event: BaseUbtEvent?) {
        val configuration = configuration
        if (event == null || !enabled || configuration == null) return
        if (configuration.isDebug) HiLogger.debug(TAG, event.toJson().toString())
        val size = synchronized(pending) {
            if (pending.size >= MAX_PENDING) pending.removeFirst()
            pending.addLast(event)
            pending.size
        }
        if (size >= BATCH_SIZE) executor.execute { flush() }
    }

    /** An event of the caller's id, with label as its category and the map as its business values. */
    fun trackEvent(eventId: String, label: String?, params: Map<String, String?>?) {
        track(CustomUbtEvent(eventId, label).putAllBusinessInfo(params))
    }

    /** A point event of id [eventId] in category [categoryId], with [businessInfo] attached. */
    fun trackAction(eventId: String, categoryId: String, businessInfo: Map<String, String?>?) {
        track(BasePointUbtEvent(eventId, categoryId).putAllBusinessInfo(businessInfo))
    }

    private fun flush() {
        val configuration = configuration ?: return
        val batch = synchronized(pending) {
            val list = ArrayList<BaseUbtEvent>()
            while (list.size < BATCH_SIZE && pending.isNotEmpty()) list.add(pending.removeFirst())
            list
        }
        if (batch.isEmpty()) return
        val sent = try {
            val body = JSONObject()
                .put("header", header(configuration))
                .put("events", JSONArray().apply { batch.forEach { put(it.toJson()) } })
            val request = Request.Builder()
                .url(System.getProperty(SERVER_URL_PROPERTY) ?: configuration.serverUrl)
                .post(RequestBody.create(JSON, body.toString()))
                .build()
            client.newCall(request).execute().use { it.isSuccessful }
        } catch (e: Exception) {
            HiLogger.error(TAG, "upload failed", e)
            false
        }
        if (!sent) {
            synchronized(pending) {
                // Put back in front, in order, while there is room.
                if (enabled) for (event in batch.asReversed()) if (pending.size < MAX_PENDING) pending.addFirst(event)
            }
        } else if (synchronized(pending) { pending.size } >= BATCH_SIZE) {
            flush()
        }
    }

    private fun header(configuration: IHiUBTConfiguration): JSONObject {
        val info = configuration.getBasicInfoProvider()
        return JSONObject().apply {
            put("session_id", UBTIDManager.INSTANCE.sessionId)
            put("os", "android")
            put("os_version", Build.VERSION.RELEASE ?: "")
            put("device_model", Build.MODEL ?: "")
            put("package", configuration.context.packageName)
            if (info != null) {
                put("app_name", info.appName ?: "")
                put("channel_id", info.channelId ?: "")
                put("ssid", info.ssid ?: "")
                put("user_new_id", info.userNewId ?: "")
                put("user_guid", info.userGuid ?: "")
                put("client_id", info.clientId ?: "")
                put("fingerprint", info.fingerprint ?: "")
                put("oaid", info.oaid ?: "")
                put("city_code", info.cityCode ?: "")
                put("city_name", info.cityName ?: "")
                put("ad_code", info.adCode ?: "")
                put("latitude", info.latitude ?: "")
                put("longitude", info.longitude ?: "")
            }
        }
    }

    companion object {
        private const val TAG = "HiUBT"
        private const val BATCH_SIZE = 20
        private const val MAX_PENDING = 1000
        private const val FLUSH_PERIOD_SECONDS = 30L

        /** A system property that, when set, replaces the configuration's server url (a local stand-in). */
        const val SERVER_URL_PROPERTY = "hiubt.server.url"

        private val JSON = MediaType.get("application/json; charset=utf-8")

        private val instance = HiUBT()

        @JvmStatic
        fun init(configuration: IHiUBTConfiguration) {
            instance.configure(configuration)
        }

        /** The one event log; it keeps nothing until [init] and [setEnabled] (true) have run. */
        @JvmStatic
        fun getInstance(): HiUBT = instance
    }
}
