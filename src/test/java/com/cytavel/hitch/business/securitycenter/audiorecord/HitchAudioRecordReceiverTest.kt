package com.cytavel.hitch.business.securitycenter.audiorecord

import android.content.Intent
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The recording broadcasts, as the audio record service sends them, reach the screens' listener. */
@RunWith(RobolectricTestRunner::class)
class HitchAudioRecordReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    private val receiver = HitchAudioRecordReceiver(object : HitchAudioRecordListener {
        override fun onRecordStart(orderId: String) { heard.add("start $orderId") }
        override fun onRecordStartAuto(orderId: String) { heard.add("auto $orderId") }
        override fun onRecordError(orderId: String, code: Int, msg: String?) { heard.add("error $orderId $code $msg") }
        override fun onUploadFail(orderId: String?) { heard.add("fail $orderId") }
    })

    private fun send(action: Int, orderId: String?, extra: Intent.() -> Unit = {}) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("com.cytavel.hitch.business.audio_record")
            .putExtra("record_action", action).putExtra("order_id", orderId).apply(extra))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun eachRecordActionReachesTheListenerOnceWhileRegistered() {
        receiver.register(app)
        receiver.register(app)
        send(1, "o1") { putExtra("record_start_auto", true) }
        send(3, "o1") { putExtra("error_code", 7).putExtra("error_msg", "busy") }
        receiver.unregister(app)
        send(1, "o2")
        assertEquals(listOf("start o1", "auto o1", "error o1 7 busy"), heard)
    }

    @Test
    fun withoutAnOrderOnlyTheUploadFailureIsReported() {
        receiver.register(app)
        send(1, null)
        send(6, null)
        assertEquals(listOf("fail null"), heard)
    }
}
