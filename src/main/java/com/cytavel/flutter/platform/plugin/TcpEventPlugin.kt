/*
 * Bridges app broadcasts to the "platform/tcp_event" event channel. When Dart starts listening,
 * onListen builds a receiver bound to that sink and registers it through BroadcastUtils. onCancel
 * unregisters it through the registrar's context. The receiver forwards only intents carrying the
 * TCP notify action, and sends each one as a map of its notify code and body strings.
 */
package com.cytavel.flutter.platform.plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.bundlelibrary.util.BroadcastUtils
import com.cytavel.publicbundle.logger.Logger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.PluginRegistry
import java.util.logging.StreamHandler
import kotlin.jvm.JvmStatic

class TcpEventPlugin(var registrar: PluginRegistry.Registrar) : StreamHandler(),
    EventChannel.StreamHandler {
    companion object {

        @JvmStatic
        fun register(registrar: PluginRegistry.Registrar) {
            EventChannel(registrar.messenger(), "platform/tcp_event")
                .setStreamHandler(TcpEventPlugin(registrar))
        }
    }

    class TcpEventReceiver(val sink: EventChannel.EventSink) : BaseReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts with any other action are ignored.
            if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify" == intent.action) {
                val notifyCode =
                    intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode")
                val notifyBody =
                    intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody")
                Logger.log("FlutterTcpEventReceiver", "---> $notifyCode : $notifyBody")
                // Either value may be null when the matching extra is missing, and the map is
                // still sent.
                sink.success(
                    mapOf(
                        "notifyCode" to notifyCode,
                        "notifyBody" to notifyBody
                    )
                )
            }
        }
    }

    var receiver: BroadcastReceiver? = null

    override fun onCancel(arguments: Any?) {
        Logger.info("onCancel")
        // Does nothing if onListen never ran. The field keeps its reference after unregistering.
        receiver?.run {
            registrar.context().unregisterReceiver(this)
        }
    }

    override fun onListen(arguments: Any?, sink: EventChannel.EventSink) {
        // Each listen creates a new receiver for the new sink and replaces the field's previous
        // value.
        receiver = TcpEventReceiver(sink)
        BroadcastUtils.registerReceiver(registrar.context(), receiver!!)
        Logger.info("onListen")
    }

}
