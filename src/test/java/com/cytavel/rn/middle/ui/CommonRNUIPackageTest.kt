package com.cytavel.rn.middle.ui

import android.app.Activity
import android.os.Looper
import backend.StandInServer
import com.cytavel.networking.http.core.Config as FetchConfig
import com.cytavel.networking.http.core.Fetch
import com.cytavel.rn.middle.common.RNHost
import com.cytavel.rn.middle.ui.task.TaskCenterCard
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import java.io.File
import java.nio.file.Files
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.cytavel.rn.middle.common.ShadowArguments
import com.cytavel.rn.middle.common.ShadowReactBridge
import com.facebook.react.ReactPackage
import com.sankuai.waimai.router.generated.service.ServiceInit_4dd71e6c255a4dea00a5b0433403df03
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The RN UI package, registered by its router table and collected as the HRN host collects ReactPackages. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowArguments::class, ShadowReactBridge::class])
class CommonRNUIPackageTest {

    private fun uiPackage(): ReactPackage {
        ServiceInit_4dd71e6c255a4dea00a5b0433403df03.init()
        return ServiceLoader.load(ReactPackage::class.java).getAll<ReactPackage>().single { it is CommonRNUIPackage }
    }

    @Test
    fun theRegisteredPackageGivesTheHostItsViewManagersUnderDistinctNames() {
        val names = uiPackage().createViewManagers(RNHost().context).map { it.name }

        // React Native keeps one manager per name, so a clash would hide a component from JS.
        assertEquals(setOf("RNCSafeAreaProvider", "RNCSafeAreaView", "BVLinearGradient", "MagicCouponView",
            "MagicBoxView", "TaskCenterView", "ContainerADView"), names.toSet())
        assertEquals(7, names.size)
    }

    @Test
    fun theTaskCentreCardLoadsItsSceneOnceTheMetaDataIsWholeAndTellsJs() {
        val folder = Files.createTempDirectory("answers").toFile()
        File(folder, "mars.task.showTaskList.json").writeText("""{"code":0,"data":{"taskList":[{"taskId":"t1"}]}}""")
        val server = StandInServer.start(folder)
        try {
            Fetch.init(RuntimeEnvironment.getApplication(), FetchConfig())
            Fetch.getRetrofits().clear()
            val host = RNHost()
            val card = uiPackage().createViewManagers(host.context).single { it.name == "TaskCenterView" } as TaskCenterCard
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val pageContext = ThemedReactContext(ReactApplicationContext(activity.application), activity).also { host.connect(it) }
            val view = card.createView(9, pageContext, null, null, JSResponderHandler()) as AutoRefreshUIView

            card.refreshData(view, JavaOnlyMap.of("pageId", "p", "scene", "home")) // no subScene: nothing loads
            card.refreshData(view, JavaOnlyMap.of("pageId", "p", "scene", "home", "subScene", "top"))
            val end = System.currentTimeMillis() + 30_000
            while (host.jsCalls.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
            assertEquals(listOf("receiveEvent", 9, TaskCenterCard.JS_EVENT_LOAD_SUCCESS), host.jsCalls.single().take(3))
        } finally {
            Fetch.getRetrofits().clear()
            server.stop()
        }
    }
}
