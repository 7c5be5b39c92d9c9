package com.cytavel.vehicle.dynamicview

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.cytavel.vehicle.dynamicview.dynamicdialog.PHDslBottomDialog
import com.cytavel.vehicle.dynamicview.dynamicdialog.PHDslMiddleDialog
import com.cytavel.vehicle.dynamicview.dynamicview.PHImageViewImpl
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialog
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogState
import com.cytavel.viewkit.atom.dynamicdialog.HLPHDynamicDialogType
import com.cytavel.viewkit.atom.dynamicdialog.PHCommonBaseDialog
import com.cytavel.viewkit.atom.dynamicview.AdViewType
import com.cytavel.viewkit.atom.dynamicview.CommonLayoutState
import com.cytavel.viewkit.atom.dynamicview.ErrorStrategy
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer
import com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewInterface
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The dynamic view and dialog services, registered as the router's generated tables do and reached
 * through HLPHDynamicViewContainer / HLPHDynamicDialog.
 */
@RunWith(RobolectricTestRunner::class)
class DynamicViewDialogServicesTest {

    /** Stands for the DSL view (key "4"): a text that loads at once, whose actions the test sends. */
    class LoadedDslView : HLPHDynamicViewInterface {
        override fun getType() = AdViewType.DSlView.value
        override fun getView(
            context: Context, container: HLPHDynamicViewContainer,
            data: HashMap<String, Any>?, coroutine: LifecycleCoroutineScope
        ): View {
            lastContainer = container
            container.handlerSuccess(getType())
            return TextView(context)
        }
        override fun callCustomMethod(methodName: String, params: List<Any>?) {}
    }

    private class Recorder : HLPHDynamicDialog.HLPHDialogCallback {
        val events = mutableListOf<String>()
        override fun success(viewType: Int) { events += "success $viewType" }
        override fun failed(viewType: Int, errorCode: Int, errorMsg: String) { events += "failed $viewType $errorCode" }
        override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {
            events += "action $actionName ${actionData?.get("k")}"
        }
        override fun dismiss() { events += "dismiss" }
    }

    companion object {
        var lastContainer: HLPHDynamicViewContainer? = null
    }

    private lateinit var activity: AppCompatActivity
    private var dslView: Class<HLPHDynamicViewInterface>? = null

    @Before
    fun setUp() {
        // The router's tables run first, so that the DSL view they register comes back after the test.
        ServiceLoader.lazyInit()
        dslView = ServiceLoader.load(HLPHDynamicViewInterface::class.java).getClass("4")
        ServiceLoader.put(HLPHDynamicViewInterface::class.java, "6", PHImageViewImpl::class.java, false)
        ServiceLoader.put(HLPHDynamicViewInterface::class.java, "4", LoadedDslView::class.java, false)
        ServiceLoader.put(PHCommonBaseDialog::class.java, "3", PHDslBottomDialog::class.java, false)
        ServiceLoader.put(PHCommonBaseDialog::class.java, "4", PHDslMiddleDialog::class.java, false)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        dslView?.let { ServiceLoader.put(HLPHDynamicViewInterface::class.java, "4", it, false) }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun imageViewServiceShowsImageAndHidesOnEmptyUrl() {
        val container = HLPHDynamicViewContainer(activity)
        container.load(CommonLayoutState(AdViewType.ImageView.value, data = hashMapOf("imgUrl" to "file:///a.png")))
        assertTrue(container.getChildAt(0) is ImageView)

        var failure = ""
        container.setCallback(object : HLPHDynamicViewContainer.NewDSLContainerCallback {
            override fun success(viewType: Int) {}
            override fun failed(viewType: Int, errorCode: Int, errorMsg: String) { failure = "$viewType $errorCode" }
            override fun action(actionName: String, viewType: Int, actionData: HashMap<String, Any>?) {}
        })
        container.load(CommonLayoutState(AdViewType.ImageView.value, ErrorStrategy.HIDE.value, data = hashMapOf()))
        assertEquals("6 -1", failure)
        assertEquals(View.GONE, container.visibility)
    }

    @Test
    fun middleDialogServiceShowsAndClosesOnCloseAction() {
        val recorder = Recorder()
        val dialog = HLPHDynamicDialog(activity).apply { setCallback(recorder) }
        dialog.show(HLPHDynamicDialogState(HLPHDynamicDialogType.PH_DSL_MIDDLE_DIALOG.type, hashMapOf("dslUrl" to "u")))
        idle()
        assertEquals(listOf("success 4"), recorder.events)
        assertTrue(dialog.isShowing())

        lastContainer!!.handlerAction("closeDslDialog", AdViewType.DSlView.value)
        idle()
        assertFalse(dialog.isShowing())
        assertEquals("dismiss", recorder.events.last())
    }

    @Test
    fun bottomDialogServiceForwardsActionsToCallback() {
        val recorder = Recorder()
        HLPHDynamicDialog(activity).apply { setCallback(recorder) }
            .show(HLPHDynamicDialogState(HLPHDynamicDialogType.PH_DSL_BOTTOM_DIALOG.type, hashMapOf("dslUrl" to "u")))
        idle()
        lastContainer!!.handlerAction("pay", AdViewType.DSlView.value, hashMapOf("k" to "v"))
        assertEquals(listOf("success 3", "action pay v"), recorder.events)
    }

    @Test
    fun unregisteredDialogTypeFails() {
        val recorder = Recorder()
        HLPHDynamicDialog(activity).apply { setCallback(recorder) }
            .show(HLPHDynamicDialogState(HLPHDynamicDialogType.PH_HB_INSERT_AD_DIALOG.type, null))
        assertEquals(listOf("failed 1 -1"), recorder.events)
    }
}
