package com.cytavel.hitch.flutter.pay

import com.cytavel.hitch.business.model.pay.model.entity.PrePaymentOrderInfo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The payment component's callbacks as the hitch checkout awaits them (Resource.newError/newSuccess). */
class CheckoutListenerTest {

    private val info = PrePaymentOrderInfo(guid = "pay-1", amount = 1200)

    @Test
    fun aFailureCarriesItsCodeAndMessageAndALaterSuccessIsIgnored() {
        val result = runBlocking {
            suspendCancellableCoroutine<Resource<PrePaymentOrderInfo>> {
                val listener = CheckoutListener(it, info)
                listener.onFail(4001, "card declined")
                listener.onSuccess()
            }
        }
        assertTrue(result is Resource.Error)
        assertEquals(4001, result.code)
        assertEquals("card declined", result.message)
    }

    @Test
    fun successHandsBackThePrePaymentInfo() {
        val result = runBlocking {
            suspendCancellableCoroutine<Resource<PrePaymentOrderInfo>> { CheckoutListener(it, info).onSuccess() }
        }
        assertTrue(result is Resource.Success)
        assertSame(info, result.data)
        assertEquals(0, result.code)
    }
}
