package com.cytavel.hitch.business.order.history

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The journey history screen, started with the URI of its route /hitch/history/order: the "tab"
 * query picks the car-owner list, any other the passenger list.
 */
@RunWith(RobolectricTestRunner::class)
class HistoryOrderListActivityTest {

    @Test
    fun theDriverTabOfTheRouteOpensTheDriverOrders() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryOrderListActivity::class.java)
            .setData(Uri.parse("cytavel://cytavel.com/hitch/history/order?tab=driver"))

        val page = Robolectric.buildActivity(HistoryOrderListActivity::class.java, intent).setup().get()
        val list = page.supportFragmentManager.findFragmentByTag("HistoryOrderListFragment")!!
        assertEquals("driver", list.arguments!!.getString("defaultTab"))
        assertNotNull(list.childFragmentManager.findFragmentByTag(HistoryDriverOrdersFragment::class.java.name))
    }

    @Test
    fun withoutATabTheRouteOpensThePassengerOrders() {
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryOrderListActivity::class.java)
            .setData(Uri.parse("cytavel://cytavel.com/hitch/history/order"))

        val page = Robolectric.buildActivity(HistoryOrderListActivity::class.java, intent).setup().get()
        val list = page.supportFragmentManager.findFragmentByTag("HistoryOrderListFragment")!!
        assertNotNull(list.childFragmentManager.findFragmentByTag(HistoryPaxOrdersFragment::class.java.name))
    }

    @Test
    fun aCompletedPassengerOrderShowsItsFare() {
        val pages = HitchPages()
        pages.answer("hitch.passenger.finishRouteList", """{"code":0,"data":{"total":1,"list":[{"orderGuid":"p-1","status":60,"passengerFarePrice":2500,"journeyType":1}]}}""")
        val intent = Intent(RuntimeEnvironment.getApplication(), HistoryOrderListActivity::class.java)
            .setData(Uri.parse("cytavel://cytavel.com/hitch/history/order"))
        val page = Robolectric.buildActivity(HistoryOrderListActivity::class.java, intent).setup().get()
        val list = page.supportFragmentManager.findFragmentByTag("HistoryOrderListFragment")!!
            .childFragmentManager.findFragmentByTag(HistoryPaxOrdersFragment::class.java.name)!!
        val price = { list.requireView().findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.tvOrderPrice) }
        pages.idleUntil { price()?.text?.isNotEmpty() == true }
        pages.stop()

        assertEquals("25元", price()!!.text.toString())
        assertEquals(View.VISIBLE, price()!!.visibility)
    }
}
