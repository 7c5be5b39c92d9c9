package com.cytavel.promo

import com.cytavel.promo.bases.HBPromoReq
import com.cytavel.promo.core.requester.HBPromoRequester
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HBPromoRequesterTest {

    private fun request(data: HashMap<String, Any>): String {
        var outcome = ""
        val req = HBPromoReq.Builder().setScene("home").setSubScene("banner").setData(data).build()
        HBPromoRequester(RuntimeEnvironment.getApplication()).request(req, object : HBPromoRequester.IOnRequesterCallback {
            override fun onSuccess(result: HBPromoRequester.Result) {
                outcome = "ok ${result.dsl} ${result.scene}/${result.subScene}"
            }

            override fun onError(code: Int, message: String) {
                outcome = "error $code"
            }
        })
        return outcome
    }

    @Test
    fun aGivenStyleUrlIsTheCardAndAMissingOneNeedsTheConfig() {
        assertEquals("ok https://cards.invalid/promo.json home/banner", request(hashMapOf("styleUrl" to "https://cards.invalid/promo.json")))
        // Without a style url the card comes from the config centre's table, which has none here.
        assertEquals("error -1", request(hashMapOf()))
    }
}
