package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.router.HelloRouter
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class HBSignCommonReturnActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()

    @Before
    fun register() {
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
        val filter = IntentFilter().apply {
            addAction("com.cytavel.pay.zhima.apso.success")
            addAction("com.cytavel.pay.zhima.apso.cancel")
            addAction("com.cytavel.pay.balance.sign.success")
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                heard.add(intent.action!!)
            }
        }, filter)
    }

    private fun open(intent: Intent): Activity {
        val page = Robolectric.buildActivity(HBSignCommonReturnActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        return page
    }

    @Test
    fun theBalanceSignReturnRouteTellsTheWaitingSignAndCloses() {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        HelloRouter.navigate(caller, "/settlebalance/sign/success")

        val intent = shadowOf(caller).nextStartedActivity
        assertEquals(HBSignCommonReturnActivity::class.java.name, intent.component!!.className)
        val page = open(intent)

        assertEquals(listOf("com.cytavel.pay.balance.sign.success"), heard)
        assertTrue(page.isFinishing)
    }

    @Test
    fun eachZhimaPathSendsItsOwnResultAndAnOtherPathNone() {
        open(Intent(app, HBSignCommonReturnActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/zhima/apso/cancel")))
        open(Intent(app, HBSignCommonReturnActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/zhima/apso/success")))
        val other = open(Intent(app, HBSignCommonReturnActivity::class.java).setData(Uri.parse("cytavel://cytavel.com/zhima/apso")))

        assertEquals(listOf("com.cytavel.pay.zhima.apso.cancel", "com.cytavel.pay.zhima.apso.success"), heard)
        assertTrue(other.isFinishing)
    }
}
