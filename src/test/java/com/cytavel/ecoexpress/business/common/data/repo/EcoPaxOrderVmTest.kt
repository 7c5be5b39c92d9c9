package com.cytavel.ecoexpress.business.common.data.repo

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import backend.StandInServer
import com.cytavel.eco.data.model.ApiState
import com.cytavel.ecoexpress.business.carpool.cancelSecondConfirm.model.CarpoolPaxCancelOrderReq
import com.cytavel.ecoexpress.business.carpool.order.vm.CarpoolPaxOrderVm
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.dialog.CancelOrderConfirmDialogInfo
import com.cytavel.ecoexpress.business.taxi.cancelSecondConfirm.model.AggTaxiGetCancelConfirmConfigReq
import com.cytavel.ecoexpress.business.taxi.orderProcess.vm.AggTaxiOrderProcessVm
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The eco order view models' cancel flows against the ecotaxi gateway's answers.
 */
@RunWith(RobolectricTestRunner::class)
class EcoPaxOrderVmTest {
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val store = ViewModelStore()

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        // The orders' requests must be logged in: they carry the user's token.
        Fetch.init(RuntimeEnvironment.getApplication(), Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "u-1"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tk-1"
            }
        })
    }

    @After
    fun tearDown() {
        store.clear()
        server.stop()
    }

    private fun answer(action: String, json: String) = File(folder, "$action.json").writeText(json)

    private fun <T : androidx.lifecycle.ViewModel> vm(type: Class<T>): T = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[type]

    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun taxiConfirmedCancelReportsSuccessAndClosesThePage() {
        answer("eco.pax.order.cancel", """{"code":0,"msg":"ok","data":{}}""")
        val vm = vm(AggTaxiOrderProcessVm::class.java).apply { orderGuid = "o1" }
        vm.launchConfirmCancelOrder(1, true)
        until { vm.closePageLiveData().value != null }
        assertEquals(true to true, vm.confirmResultLiveData().value)
        assertEquals(ApiState.State.HIDE_LOADING, vm.state.value)
    }

    @Test
    fun taxiCancelConfigOfAMissingOrderShowsTheErrorAndClosesThePage() {
        answer("eco.taxi.pax.order.cancelConfirmConfig", """{"code":-10001,"msg":"gone"}""")
        val vm = vm(AggTaxiOrderProcessVm::class.java)
        vm.launchProCancelOrderDialogConfig(AggTaxiGetCancelConfirmConfigReq("o1"))
        until { vm.closePageLiveData().value != null }
        assertEquals(ApiState.State.ERROR, vm.state.value)
        assertEquals("gone", vm.state.value?.msg)
        assertNull(vm.cancelConfirmDialogData().value)
    }

    @Test
    fun carpoolCancelClearsThePendingConfirmAndReloadsTheOrder() {
        answer("eco.carpool.pax.order.confirmCancel", """{"code":0,"msg":"ok","data":{}}""")
        answer("eco.pax.order.detail", """{"code":0,"msg":"ok","data":{"status":-1}}""")
        val vm = vm(CarpoolPaxOrderVm::class.java).apply { orderGuid = "o2" }
        vm.showCancelConfirm(CancelOrderConfirmDialogInfo())
        assertNotNull(vm.cancelOrderResult.value)
        vm.launchCancelOrder(CarpoolPaxCancelOrderReq("o2"))
        until { vm.orderDetailLiveData().value != null }
        assertNull(vm.cancelOrderResult.value)
        assertEquals(-1, vm.orderDetailLiveData().value?.status)
    }
}
