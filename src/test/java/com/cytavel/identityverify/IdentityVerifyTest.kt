package com.cytavel.identityverify

import android.app.Activity
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IdentityVerifyTest {

    @Test
    fun theCheckPageOpensOnItsUrlAndAPageClosedWithoutAResultFails() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val heard = mutableListOf<String>()
        IdentityVerify.start(host, "https://h5.example/verify", "token-1", "13800138000",
            object : IdentityVerifyListener {
                override fun onSuccess(authToken: String?) {
                    heard.add("success $authToken")
                }

                override fun onFail(authToken: String?) {
                    heard.add("fail $authToken")
                }
            })
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(IdentityVerifyActivity::class.java.name, intent.component!!.className)
        assertEquals("https://h5.example/verify", intent.getStringExtra("url"))
        assertEquals("token-1", IdentityVerify.authToken)

        val controller = Robolectric.buildActivity(IdentityVerifyActivity::class.java, intent).setup()
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
        controller.pause().stop().destroy()

        assertEquals(listOf("fail null"), heard)
    }
}
