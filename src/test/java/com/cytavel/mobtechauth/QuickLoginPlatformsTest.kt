package com.cytavel.mobtechauth

import android.content.Context
import android.telephony.TelephonyManager
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.thirdpartyauth.annotation.ThirdPartyAuthService
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import com.cytavel.thirdpartyauth.module.ThirdPartyServiceLoader
import com.cytavel.thirdpartyauth.module.quicklogin.QuickLoginPlatform
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QuickLoginPlatformsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val heard = mutableListOf<String>()
    private val listener = object : AuthListener<String> {
        override fun onSuccess(data: String?) {
            heard.add("success $data")
        }

        override fun onFailed(code: String, msg: String) {
            heard.add("failed $code $msg")
        }
    }

    @Before
    fun register() {
        // the platform table, as the start fills it
        HLPlatformServiceLoader.initialize(app)
    }

    private fun platform(name: String): QuickLoginPlatform {
        val config = PlatformConfig(name).apply { init("id-$name", "key-$name") }
        val clazz = ThirdPartyServiceLoader.load(QuickLoginPlatform::class.java, null)
            .first { it.getAnnotation(ThirdPartyAuthService::class.java)?.name == name }
        return clazz.getConstructor(Context::class.java, PlatformConfig::class.java)
            .newInstance(app, config) as QuickLoginPlatform
    }

    private fun simOperator(operator: String) {
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator(operator)
    }

    @Test
    fun cmccLookupsFailWithTheCarrierGatewayOut() {
        val cmcc = platform("CMCC")
        cmcc.init(app)
        cmcc.getPhoneInfo(listener)
        cmcc.startAuth(app, listener)

        assertEquals(listOf("failed 200022 ", "failed 200022 One-tap login failed, please use another way"), heard)
    }

    @Test
    fun mobTechStaysUninitialisedWithoutASimAndThenFailsAtOnce() {
        val mobTech = platform("MOBTECH")
        mobTech.init(app)
        mobTech.getPhoneInfo(listener)
        mobTech.startAuth(app, listener)

        assertEquals(listOf("failed -1 ", "failed -1 "), heard)
    }

    @Test
    fun mobTechWithASimReachesTheSdkAndPassesItsErrorOn() {
        simOperator("46001")
        val mobTech = platform("MOBTECH")
        mobTech.init(app)
        mobTech.getPhoneInfo(listener)
        mobTech.startAuth(app, listener)

        assertEquals(listOf(
            "failed 6119140 MobTech error:6119140:carrier gateway not reachable",
            "failed -1 MobTech error:6119140:carrier gateway not reachable"), heard)
    }

    @Test
    fun operatorsMapByTheirSimCode() {
        simOperator("46000")
        assertEquals("CM", MobTechAuthUtil.getPlatformType(app))
        assertEquals("CMCC", MobTechAuthUtil.getQuickLoginPlatformSdkType(app))
        simOperator("46011")
        assertEquals("CTCC", MobTechAuthUtil.getQuickLoginPlatformOperatorType(app))
        assertEquals("MOBTECH", MobTechAuthUtil.getQuickLoginPlatformSdkType(app))
        simOperator("31026")
        assertNull(MobTechAuthUtil.getPlatformType(app))
        assertEquals("", MobTechAuthUtil.getQuickLoginPlatformOperatorType(app))
    }
}
