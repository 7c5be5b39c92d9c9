package com.cytavel.hitch.business.order.highway

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.highway.dialog.HighwayFeeChargeLaunchDialog
import com.cytavel.hitch.business.order.highway.dialog.HighwayTipsDialog
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayTipsModel
import com.cytavel.hitch.business.order.highway.dialog.model.TabContent
import com.cytavel.mapbundle.util.UiUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The extra-fee sheets: the passenger's tips and the driver's charge, opened the way the order pages open them. */
@RunWith(RobolectricTestRunner::class)
class HighwayTipsDialogTest {

    @Test
    fun tappingATabShowsItsTips() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val model = HighwayTipsModel(title = "Fees", tabContents = listOf(TabContent("Tolls", "Toll rules"), TabContent("Parking", "Parking rules")))
        HitchPaxHighwayFeeDialogManager.showHighwayTipsDialog(activity, model)
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.supportFragmentManager.fragments.filterIsInstance<HighwayTipsDialog>().single().requireView()
        val tabs = root.findViewById<RecyclerView>(R.id.tabRecyclerView)
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        tabs.layout(0, 0, 1080, 400)

        val parking = tabs.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Parking", parking.findViewById<TextView>(R.id.tvTabName).text.toString())
        parking.performClick()
        assertEquals("Parking rules", root.findViewById<TextView>(R.id.tvHighwayTipsTitle).text.toString())
    }

    @Test
    fun aZeroHighwayFeeIsNotCharged() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        HitchDriverHighwayFeeDialogManager.showHighwayFeeChargeLaunchDialog(activity, "d1", "p1", HighwayFeeChargeModel(maxHighwayFee = 5000))
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.supportFragmentManager.fragments.filterIsInstance<HighwayFeeChargeLaunchDialog>().single().requireView()
        root.findViewById<EditText>(R.id.etHighwayFeeCharge).setText("0")
        UiUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        root.findViewById<View>(R.id.tvConfirmButton).performClick()

        // The driver is told the fee must be above zero instead of the charge being sent.
        assertEquals("高速费需大于0", ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hmuiToastText)?.text?.toString())
    }
}
