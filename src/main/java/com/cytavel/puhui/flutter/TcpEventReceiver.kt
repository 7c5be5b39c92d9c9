/*
 * Relays socket notify broadcasts to the event bus as ph_service/tcp_notify, carrying an integer
 * code and the raw body; any other action is ignored. If the code does not parse or sending
 * throws, the exception message, stack trace and both extras are saved to HuskyAPM as a caught
 * flutter exception instead of being rethrown.
 */
package com.cytavel.puhui.flutter

import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.crash.CatchException
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.sparrow_event.SparrowEvent
import org.json.JSONObject

class TcpEventReceiver : BaseReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            "com.talrelia.cksocketkit.socketmanager.action_tcp_notify" -> {
                // A missing code becomes "-1", which parses and is sent as -1; a missing body is
                // sent as an empty string.
                val code = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode") ?: "-1"
                val body = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody") ?: ""
                try {
                    val c = Integer.parseInt(code)
                    SparrowEvent.getEventInvoker().sendEvent(
                            "ph_service/tcp_notify",
                            mapOf("code" to c, "data" to body)
                    )
                } catch (e: Exception) {
                    // For example, a code of "abc" makes parseInt throw NumberFormatException and
                    // arrives here with notifyCode "abc".
                    val valueMap = mutableMapOf<String?, String?>().apply {
                        put("error", e.message ?: "")
                        put("stackTrace", e.stackTrace.contentToString())
                        put("notifyCode", code)
                        put("notifyBody", body)
                    }
                    val jsonObject = JSONObject(valueMap)
                    HuskyAPM.saveCatchException(CatchException().setEkey("android-flutter-uncaughtError")
                                .setEmodule("flutter")
                                .setExceptionContent(jsonObject.toString()))
                }
            }
        }
    }
}
