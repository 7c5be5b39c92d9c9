// Stand-in for the outside risk pre-check service and the chat SDK context around it (no registry
// serves them): a pre-check names its order, role, journey and scene; the backend that the setting
// "cytavel.backend" names decides it (action risk.preCheck, answered {"pass": true|false}), and with
// no backend or no clear pass it fails; the answer comes on the main thread. Lang reads app strings,
// toastInfo shows a short toast, ChatEntityContext holds the chat business config (none until one is set).
package com.cytavel.riskcheck

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

const val RISK_ROLE_DRIVER = 1
const val RISK_ROLE_PASSENGER = 2
const val RISK_SC_TYPE_ARRIVE_TIME = 1

/** One pre-check: the order, the asking role, the passenger journey and the scene. */
class PreCheckImpl {
    var orderId: String = ""
    var role: Int = 0
    var paxJourneyId: String = ""
    var sc: String = ""
}

object GlobalRiskCheckInstance {
    private val main = Handler(Looper.getMainLooper())

    /** Asks the backend off the main thread and answers on it: true only on the backend's pass. */
    fun laucnhCheck(check: PreCheckImpl, callback: (Boolean) -> Unit) {
        Thread {
            val pass = try {
                val connection = URL(System.getProperty("cytavel.backend")).openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
                val query = JSONObject().put("action", "risk.preCheck").put("orderId", check.orderId)
                    .put("role", check.role).put("paxJourneyId", check.paxJourneyId).put("sc", check.sc)
                connection.outputStream.use { it.write(query.toString().toByteArray()) }
                connection.responseCode == HttpURLConnection.HTTP_OK &&
                    JSONObject(connection.inputStream.bufferedReader().use { it.readText() }).optBoolean("pass")
            } catch (e: Exception) {
                false
            }
            main.post { callback(pass) }
        }.start()
    }
}

object Lang {
    fun get(@StringRes id: Int, vararg args: Any?): String = Utils.getApp().getString(id, *args)
}

fun Activity.toastInfo(text: CharSequence) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}

object ChatEntityContext {
    val business = Business()

    class Business {
        var config: CommonBiConfig? = null
        fun commonBiConfig(): CommonBiConfig? = config
    }

    class CommonBiConfig {
        var commonBlindTalk: String? = null
    }
}
