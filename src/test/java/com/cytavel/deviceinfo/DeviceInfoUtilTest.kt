package com.cytavel.deviceinfo

import android.app.Application
import com.cytavel.deviceinfo.util.SPHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DeviceInfoUtilTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        DeviceInfoUtil.oaidInfo.oaid = null
        DeviceInfoUtil.isCacheEnabled = false
    }

    @Test
    fun storedOaidIsUsedWhenCacheIsEnabled() {
        SPHelper.saveOaid(app, "stored-oaid")
        DeviceInfoUtil.isCacheEnabled = true
        var delivered: String? = null
        DeviceInfoUtil.loadOaid(app) { delivered = it }
        ShadowLooper.idleMainLooper()

        assertEquals("stored-oaid", delivered)
        assertTrue(DeviceInfoUtil.isFromCache)
        assertEquals(0, DeviceInfoUtil.oaidInfo.code)
    }

    @Test
    fun providerWithoutOaidGivesFailureCodeAndStoresNothing() {
        DeviceInfoUtil.isCacheEnabled = true
        var called = false
        DeviceInfoUtil.loadOaid(app) { called = true; assertNull(it) }
        ShadowLooper.idleMainLooper()

        assertTrue(called)
        assertFalse(DeviceInfoUtil.isFromCache)
        assertEquals(1008612, DeviceInfoUtil.oaidInfo.code)
        assertNull(SPHelper.getOaid(app))
    }

    @Test
    fun aCallbackHearsOnlyTheAnswerToItsOwnRequest() {
        var calls = 0
        DeviceInfoUtil.loadOaid(app) { calls++ }
        ShadowLooper.idleMainLooper()
        DeviceInfoUtil.loadOaid(app) { }
        ShadowLooper.idleMainLooper()

        assertEquals(1, calls)
    }
}
