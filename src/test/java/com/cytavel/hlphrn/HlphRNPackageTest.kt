package com.cytavel.hlphrn

import android.app.Activity
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.common.util.AppUtils
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hlphrn.bridge.location.NativeLbsModule
import com.cytavel.hlphrn.bridge.voice.HitchVoiceCallModule
import com.cytavel.hlphrn.bridge.permission.PermissionModule
import com.cytavel.hlphrn.bridge.safe.PHSafeCenterModule
import com.cytavel.hlphrn.ui.safe.PHSafeCenterCard
import com.cytavel.hlphrn.ui.share.RouteSharedViewManager
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.cytavel.rn.middle.ui.AutoRefreshUIView
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import com.sankuai.waimai.router.generated.service.ServiceInit_cb5d276b62682216dce65ab2a6d433e9
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
    fun theVoiceManagerAnswersTheUsersOwnHitchProfileThroughTheRegisteredVoiceService() {
        ServiceInit_cb5d276b62682216dce65ab2a6d433e9.init()
        AppUtils.application = RuntimeEnvironment.getApplication()
        HitchSPConfig.instance.getDefaultSpHandle().putString(HitchSPConfig.passengerImUserInfoKey,
            """{"nickname":"Lin","avatarIndex":3,"sex":"1"}""")
        val voice = pack.createNativeModules(host.context).single { it.name == "VoiceManager" } as HitchVoiceCallModule
        val answer = RNHost.JsPromise()
        voice.getSelfUserInfo(1, answer.promise)
        val user = answer.settled!![1] as ReadableMap
        assertEquals(listOf("Lin", 3, "1"), listOf(user.getString("nickname"), user.getInt("avatarIndex"), user.getString("sex")))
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

    @Test
    fun theShareViewSendsItsSmsTextToTheComposerAndTellsJsWhichItemWasTapped() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val manager = pack.createViewManagers(host.context).single { it.name == "PHShareContentView" } as RouteSharedViewManager
        val pageContext = ThemedReactContext(ReactApplicationContext(activity.application), activity).also { host.connect(it) }
        val view = manager.createView(5, pageContext, null, null, JSResponderHandler()) as AutoRefreshUIView
        manager.setShareContent(view, JavaOnlyMap.of("title", "Ride together", "smsContent", "Join my ride"))

        val items = view.findViewById<ViewGroup>(R.id.share_item_container)
        assertEquals(3, items.childCount)
        items.getChildAt(1).performClick() // in the order the prop sets: WeChat, SMS, QQ
        val sms = shadowOf(activity).nextStartedActivity
        assertEquals("sms:", sms.dataString)
        assertEquals("Join my ride", sms.getStringExtra("sms_body"))
        val event = host.jsCalls.last()
        assertEquals(listOf("receiveEvent", 5, RouteSharedViewManager.EVENT_NAME_ITEM_CLICK), event.take(3))
        assertEquals(7, (event[3] as ReadableMap).getInt("shareType"))
    }

    @Test
    fun theLbsModuleAnswersWhetherTheLocationServiceIsOn() {
        val lbs = pack.createNativeModules(host.context).single { it.name == "NativeLbsModule" } as NativeLbsModule
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        listOf(false, true).forEach { on ->
            locations.setLocationEnabled(on)
            val answer = RNHost.JsPromise()
            lbs.isLocServiceEnable(answer.promise)
            assertEquals(listOf("resolve", on), answer.settled)
        }
    }

    @Test
    fun thePermissionModuleAnswersFalseForAPageThatIsNotOpen() {
        val permission = pack.createNativeModules(host.context).single { it.name == PermissionModule.NAME } as PermissionModule
        val answer = RNHost.JsPromise()
        permission.hasPermission("closed-page", PermissionModule.PERMISSION_GPS, answer.promise)
        assertEquals(listOf("resolve", false), answer.settled)
    }

    @Test
    fun theAudioPermissionRequestFromAPageThatIsNotOpenIsRejected() {
        val permission = pack.createNativeModules(host.context).single { it.name == PermissionModule.NAME } as PermissionModule
        val answer = RNHost.JsPromise()
        permission.requestAudioPermission(JavaOnlyMap.of("pageId", "closed-page"), answer.promise)
        assertEquals("reject", answer.settled?.first())
    }
}
