package com.cytavel.hitch.business.publish.view

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailButton
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfig
import com.cytavel.hitch.business.model.match.model.entity.OrderTrusteeshipDetailConfigType
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.mapbundle.util.UiUtils
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The trusteeship dialog of the match list and the publish page: what it hands its listener on confirm (the
 * function code that the match pages switch on, the chosen conditions) and the button states of a request.
 */
@RunWith(RobolectricTestRunner::class)
class OrderTrusteeshipDialogTest {

    private val driverTime = DateTime(2026, 12, 15, 10, 0)

    private fun config(type: Int) = OrderTrusteeshipDetailConfig().apply {
        this.type = type
        title = "Trusteeship"
        list = listOf(
            OrderTrusteeshipDetailConfigType("Way degree", 80, OrderTrusteeshipDetailConfigType.TYPE_HITCH_RATE, 50, 100),
            OrderTrusteeshipDetailConfigType("Pick-up", 5, OrderTrusteeshipDetailConfigType.TYPE_START_DISTANCE, 1, 10),
            OrderTrusteeshipDetailConfigType("Drop-off", 8, OrderTrusteeshipDetailConfigType.TYPE_END_DISTANCE, 1, 20),
            OrderTrusteeshipDetailConfigType("Accept time", 15, OrderTrusteeshipDetailConfigType.TYPE_ACCEPT_TIME, button = listOf(
                OrderTrusteeshipDetailButton("15 min", 15), OrderTrusteeshipDetailButton("30 min", 30))),
            OrderTrusteeshipDetailConfigType("Pool", null, OrderTrusteeshipDetailConfigType.TYPE_POOL_TYPE, button = listOf(
                OrderTrusteeshipDetailButton("Fuel", 1, true), OrderTrusteeshipDetailButton("Toll", 2, false))),
            OrderTrusteeshipDetailConfigType("Highway", null, OrderTrusteeshipDetailConfigType.TYPE_HIGH_WAY_FEE, button = listOf(
                OrderTrusteeshipDetailButton("Refuse", 0), OrderTrusteeshipDetailButton("Accept", 1, true)))
        )
    }

    private fun show(dialog: OrderTrusteeshipDialog): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        dialog.show(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.requireView()
    }

    /** A tap after the quick-click window of any earlier tap in this JVM */
    private fun confirm(root: View) {
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        root.findViewById<View>(R.id.flConfirm).performClick()
    }

    @Test
    fun openTrusteeshipStopsUntilAConditionChangesThenModifiesWithTheChosenConditions() {
        val conditions = mutableListOf<OrderTrusteeshipCondition>()
        var statusCallback: OrderTrusteeshipDialog.LoadingStatusCallback? = null
        val dialog = OrderTrusteeshipDialog.newInstance(2, config(1), driverTime)
            .setOnConfirmClickListener(object : OrderTrusteeshipDialog.OnConfirmClickListener {
                override fun onConfirmClick(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog,
                                            callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
                    conditions.add(condition)
                    statusCallback = callback
                }
            })
        val root = show(dialog)
        val button = root.findViewById<TextView>(R.id.tvConfirm)
        assertEquals("Stop trusteeship", button.text.toString())

        confirm(root)
        val stop = conditions.single()
        assertEquals(4, stop.function)
        assertEquals(80, stop.hitchRate)
        assertEquals(5, stop.startDistance)
        assertEquals(8, stop.endDistance)
        assertEquals(15, stop.acceptTime)
        assertEquals(driverTime.minusMinutes(15).millis.toString(), stop.acceptStartTime)
        assertEquals(driverTime.plusMinutes(15).millis.toString(), stop.acceptEndTime)
        assertEquals(listOf(1), stop.poolType)
        assertEquals(1, stop.highWayFee)

        val thirty = arrayListOf<View>().also {
            root.findViewById<View>(R.id.llTrusteeshipOptions).findViewsWithText(it, "30 min", View.FIND_VIEWS_WITH_TEXT)
        }.single() as RadioButton
        thirty.performClick()
        assertEquals("Confirm changes", button.text.toString())
        confirm(root)
        assertEquals(3, conditions[1].function)
        assertEquals(30, conditions[1].acceptTime)

        statusCallback!!.callback(OrderTrusteeshipDialog.LoadingStatusCallback.STATUS_LOADING)
        assertFalse(root.findViewById<View>(R.id.flConfirm).isEnabled)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.loadingView).visibility)
        statusCallback!!.callback(OrderTrusteeshipDialog.LoadingStatusCallback.STATUS_SUCCESS)
        assertEquals("Changed", button.text.toString())
    }

    @Test
    fun theMatchListStartsANewTrusteeshipAndThePublishPageOnlyResubmits() {
        val functions = mutableListOf<Int>()
        val matchDialog = OrderTrusteeshipDialog.newInstance(2, config(0), driverTime)
            .setOnConfirmClickListener(object : OrderTrusteeshipDialog.OnConfirmClickListener {
                override fun onConfirmClick(condition: OrderTrusteeshipCondition, dialog: OrderTrusteeshipDialog,
                                            callback: OrderTrusteeshipDialog.LoadingStatusCallback) {
                    functions.add(condition.function)
                    callback.callback(OrderTrusteeshipDialog.LoadingStatusCallback.STATUS_FAIL)
                }
            })
        val matchRoot = show(matchDialog)
        assertEquals("Start trusteeship", matchRoot.findViewById<TextView>(R.id.tvConfirm).text.toString())
        confirm(matchRoot)
        assertEquals(listOf(2), functions)
        assertTrue(matchRoot.findViewById<View>(R.id.flConfirm).isEnabled)

        var resubmitted = false
        val publishDialog = OrderTrusteeshipDialog.newInstance(1, config(1), driverTime)
            .setOnConfirmClickListener(object : OrderTrusteeshipDialog.OnConfirmClickListener {
                override fun onConfirm() {
                    resubmitted = true
                }
            })
        val publishRoot = show(publishDialog)
        assertEquals("Start trusteeship", publishRoot.findViewById<TextView>(R.id.tvConfirm).text.toString())
        confirm(publishRoot)
        assertTrue(resubmitted)
    }
}
