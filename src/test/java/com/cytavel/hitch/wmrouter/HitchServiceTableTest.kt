package com.cytavel.hitch.wmrouter

import com.cytavel.hitch.business.im.conversation.HitchConversationListFragment
import com.cytavel.rn.middle.common.net.RNNetBizRequestUtil
import com.cytavel.routerprotocol.service.hitch.HitchServiceManager
import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Services of the hitch service table, found the way their callers find them. */
@RunWith(RobolectricTestRunner::class)
class HitchServiceTableTest {

    @Test
    fun hitchBusinessServiceHandsTheMessagePageItsConversationList() {
        val service = HitchServiceManager.getHitchBusinessService()
        assertEquals(HitchConversationListFragment::class.java, service.getFragment(IHitchBusinessService.FRAGMENT_TYPE_C))
        assertNull(service.getFragment(IHitchBusinessService.FRAGMENT_TYPE_A))
    }

    @Test
    fun hitchRnRequestsGetTheLocationAndKeepTheirOwnParameters() {
        val request = RNNetBizRequestUtil.applyPreRequest(mapOf("page" to 1), "hitch")
        assertEquals(1, request["page"])
        assertTrue(request.keys.containsAll(listOf("lat", "lon", "cityCode", "adCode")))
        // another business's requests pass unchanged
        assertEquals(mapOf("page" to 1), RNNetBizRequestUtil.applyPreRequest(mapOf("page" to 1), "express"))
    }
}
