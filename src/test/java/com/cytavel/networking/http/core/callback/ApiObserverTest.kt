package com.cytavel.networking.http.core.callback

import com.cytavel.networking.http.core.HiResponse
import io.reactivex.Observable
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Test

class ApiObserverTest {

    private val heard = mutableListOf<String>()

    private val callback = object : NotLoginCallback, ApiFailedCallback {
        override fun notLoginOrTokenInvalid() {
            heard.add("notLogin")
        }

        override fun onApiFailed(code: Int, msg: String?) {
            heard.add("failed $code $msg")
        }
    }

    private fun observer() = object : ApiObserver<String>(callback) {
        override fun onApiSuccess(data: String) {
            heard.add("success $data")
        }
    }

    @Test
    fun eachAnswerGoesToItsOwnHandler() {
        Observable.just(HiResponse<String>(0, "ok", "data"), HiResponse<String>(103, "token", null), HiResponse<String>(5, "busy", null))
            .subscribe(observer())
        assertEquals(listOf("success data", "notLogin", "failed 5 busy"), heard)
    }

    @Test
    fun networkErrorIsAnApiFailureWithTheLocalCode() {
        Observable.error<HiResponse<String>>(IOException("down")).subscribe(observer())
        assertEquals(listOf("failed -10001 "), heard)
    }
}
