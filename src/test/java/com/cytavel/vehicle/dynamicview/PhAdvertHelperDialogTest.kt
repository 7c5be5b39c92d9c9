package com.cytavel.vehicle.dynamicview

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import backend.StandInServer
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.NewRedPacketDialog
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import com.sankuai.waimai.router.generated.service.ServiceInit_de3e7e15882e02ea9b9f68622ac93cf5
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The advert helper dialog (router key "2" of PHCommonBaseDialog, from its service table), shown
 * through HLPHDynamicDialog: it loads the red packet dialog from the marketing gateway. A sandbox of
 * its own: the location manager that the request starts posts its launch report into later tests.
 */
@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(instrumentedPackages = ["com.cytavel.vehicle.dynamicview.dynamicdialog"])
class PhAdvertHelperDialogTest {
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private lateinit var activity: AppCompatActivity
    private val events = mutableListOf<String>()

    @Before
    fun setUp() {
        ServiceInit_de3e7e15882e02ea9b9f68622ac93cf5.init()
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun show(params: HashMap<String, Any?>?) {
        HLPHDynamicDialog(activity).apply {
            setCallback(object : HLPHDynamicDialog.HLPHDialogCallback {
                override fun success(viewType: Int) { events += "success $viewType" }
                override fun failed(viewType: Int, errorCode: Int, errorMsg: String) { events += "failed $viewType" }
                override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {}
            })
        }.show(HLPHDynamicDialogState(HLPHDynamicDialogType.PH_ADVERT_HELPER_DIALOG.type, params))
        val end = System.currentTimeMillis() + 30000
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun loadedRedPacketIsShownAndReportedAsShown() {
        File(folder, "marketing.redPacket.popupContent.json").writeText(
            """{"code":0,"msg":"ok","data":{"redPackType":"twoBtn","getBtnText":"Take it","cancelBtnText":"No"}}"""
        )
        show(hashMapOf<String, Any?>("pageId" to "home", "visit" to "2", "bikeType" to 1))
        assertEquals(listOf("success 2"), events)
        assertTrue((ShadowDialog.getLatestDialog() as NewRedPacketDialog).isShowing)
    }

    @Test
    fun missingDataOrFailedLoadIsReportedAsFailure() {
        show(null)
        assertEquals(listOf("failed 2"), events)
        events.clear()
        show(hashMapOf<String, Any?>("pageId" to "home"))
        assertEquals(listOf("failed 2"), events)
    }
}
