// Stand-in for the outside risk pre-check service and the chat SDK context around it (no registry
// serves them): a pre-check names its order, role, journey and scene, and is answered on the main
// thread (it passes when it names an order); Lang reads app strings, toastInfo shows a short toast,
// ChatEntityContext holds the chat business config (none until one is set).
package com.cytavel.riskcheck

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes
import com.blankj.utilcode.util.Utils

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

    /** Answers the check on the main thread: true when it names an order. */
    fun laucnhCheck(check: PreCheckImpl, callback: (Boolean) -> Unit) {
        main.post { callback(check.orderId.isNotEmpty()) }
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
