package com.cytavel.hitch.business.order.highway

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.highway.dialog.HighwayTipsDialog
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayTipsModel
import com.cytavel.hitch.business.order.highway.dialog.model.TabContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The passenger's extra-fee tips sheet, opened the way the order detail page opens it. */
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
}
