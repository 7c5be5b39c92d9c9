/*
 * Accepts TCP notify broadcasts whose numeric code is in a set built by register. It parses the
 * body to a CTIEvent on the IO dispatcher and hands it to handler on the main scope. register must
 * run first, because until then the code set is empty and every broadcast is dropped.
 */
package com.teldatro.cti.receiver

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通过TCP通道接收事件
 */
internal object TCPEventReceiver : BroadcastReceiver(), ICTIEventReceiver {

    private val mainScope: CoroutineScope by lazy {
        MainScope()
    }

    private val tcpCodes: MutableSet<Int> = mutableSetOf()

    override var handler: (suspend (event: CTIEvent) -> Pair<Constant.Result?, CTIEvent?>?)? = null

    fun register(application: Application? = null) {
        val services: List<ICTITcpCode> = ServiceLoader.load(ICTITcpCode::class.java).getAll()
        for (service in services) {
            tcpCodes.addAll(service.addTcpCodes())
        }
        // Removals run only after all additions, so a code removed by any service stays out even
        // if another adds it; for example, 9999 added by the default provider and removed
        // elsewhere ends up absent.
        for (service in services) {
            tcpCodes.removeAll(service.removeTcpCodes())
        }

        // Falls back to Utils.getApp() and skips receiver registration if that throws, though the
        // codes are still collected.
        val app = application ?: try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
        if (app != null) {
            BroadcastUtils.registerReceiver(app, this)
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.talrelia.cksocketkit.socketmanager.action_tcp_notify") {
            /// 解析code
            val code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
            val tcpCode = code?.toIntOrNull()
            // Missing, non-numeric or unlisted codes end handling here.
            if (null == tcpCode || !tcpCodes.contains(tcpCode)) return

            // A missing body becomes empty and is dropped by the next check.
            val notifyBody = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody") ?: ""

            if (TextUtils.isEmpty(notifyBody)) return

            mainScope.launch {
                val event = withContext(Dispatchers.IO) {
                    /// 转换为实体
                    JsonUtils.parseObject(notifyBody, CTIEvent::class.java)
                }

                // A null parse result or an unset handler drops the event, and the pair the
                // handler returns is ignored.
                event?.run {
                    handler?.invoke(this)
                }
            }
        }
    }
}
