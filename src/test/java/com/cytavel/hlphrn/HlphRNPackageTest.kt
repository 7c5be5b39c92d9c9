package com.cytavel.hlphrn

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.cytavel.hlphrn.bridge.safe.PHSafeCenterModule
import com.cytavel.hlphrn.ui.safe.PHSafeCenterCard
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Hitch's React Native modules and view managers, made by its CommonRNBridgePackage as the HRN host makes them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class])
class HlphRNPackageTest {
    private val host = RNHost()
    private val pack = CommonRNBridgePackage()

    @Test
    fun theSafeCenterAnswersJsThatNoTripIsBeingRecorded() {
        val module = pack.createNativeModules(host.context).single { it.name == "PHSafeCenterModule" } as PHSafeCenterModule
        val answer = RNHost.JsPromise()
        module.isRecording(answer.promise)
        assertEquals(listOf("resolve", false), answer.settled)
    }

    @Test
    fun theSafeCenterCardOnAPageWithoutFragmentsStaysHidden() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = pack.createViewManagers(host.context).single { it.name == "PHSafeCenterCard" } as PHSafeCenterCard
        val pageContext = ThemedReactContext(ReactApplicationContext(activity.application), activity).also { host.connect(it) }
        val card = manager.createView(3, pageContext, null, null, JSResponderHandler()) as FrameLayout

        manager.refreshData(card, JavaOnlyMap.of("orderGuid", "o-1", "userType", 1))
        assertEquals(View.GONE, card.visibility)
    }
}
