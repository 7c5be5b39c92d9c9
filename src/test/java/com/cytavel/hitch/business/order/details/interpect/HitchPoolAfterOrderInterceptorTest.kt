package com.cytavel.hitch.business.order.details.interpect

import android.content.Intent
import com.cytavel.router.HelloUriRequest
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.UriCallback
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The interceptor of the route /hitch_driver_pool_after_order (the pool order detail screen). */
@RunWith(RobolectricTestRunner::class)
class HitchPoolAfterOrderInterceptorTest {

    private class Recorder : UriCallback {
        var next = 0
        override fun onNext() { next++ }
        override fun onComplete(resultCode: Int) {}
    }

    private fun intercept(uri: String, presetFlags: Int?): Pair<HelloUriRequest, Recorder> {
        val request = HelloUriRequest(RuntimeEnvironment.getApplication(), uri)
        presetFlags?.let { request.setIntentFlags(it) }
        val recorder = Recorder()
        HitchPoolAfterOrderInterceptor().intercept(request, recorder)
        return request to recorder
    }

    @Test
    fun singleTaskAddsSingleTopAndClearTopToTheFlagsAlreadySet() {
        val (request, recorder) = intercept(
            "hitch://hitch_driver_pool_after_order?isSingleTask=true", Intent.FLAG_ACTIVITY_NEW_TASK
        )
        assertEquals(
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP,
            request.getIntField(DefaultUriRequest.FIELD_START_FLAGS, 0)
        )
        assertEquals(1, recorder.next)
    }

    @Test
    fun withoutSingleTaskTheFlagsStayAndTheRequestGoesOn() {
        val (request, recorder) = intercept("hitch://hitch_driver_pool_after_order?isSingleTask=false", null)
        assertEquals(-1, request.getIntField(DefaultUriRequest.FIELD_START_FLAGS, -1))
        assertEquals(1, recorder.next)
    }
}
