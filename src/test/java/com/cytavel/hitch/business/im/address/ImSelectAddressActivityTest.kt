package com.cytavel.hitch.business.im.address

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.im.address.adapter.ImAddressAdapter
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The IM address picker, opened with its starter as a chat opens it (request code 200); what it sends back is what
 * the chat reads under "key_im_select_address".
 */
@RunWith(RobolectricTestRunner::class)
class ImSelectAddressActivityTest {

    private val pages = HitchPages()

    @After
    fun tearDown() = pages.stop()

    private fun openPicker(): ImSelectAddressActivity {
        ImSelectAddressActivity.start(pages.host)
        val started = shadowOf(pages.host).nextStartedActivityForResult
        assertEquals(200, started.requestCode)
        return pages.open(ImSelectAddressActivity::class.java, started.intent)
    }

    private fun ImSelectAddressActivity.confirm() {
        findViewById<View>(R.id.titleBar).findViewById<View>(R.id.top_bar_right_action).performClick()
    }

    private fun ImSelectAddressActivity.sentAddress(): SearchHisInfo {
        assertTrue(isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent.getSerializableExtra("key_im_select_address") as SearchHisInfo
    }

    private fun address(name: String) = SearchHisInfo().apply { this.name = name; address = "$name Road" }

    @Test
    fun aPlaceChosenInTheSearchIsSentBackToTheChat() {
        val page = openPicker()
        page.findViewById<View>(R.id.searchView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val search = shadowOf(page).nextStartedActivityForResult
        assertEquals(SearchAddrActivity::class.java.name, search.intent.component!!.className)

        val chosen = SearchResultItem(address = "1 Lake Road", name = "West Lake", distance = 0, lng = "120.15",
            lat = "30.25", cityCode = "0571", cityName = "Hangzhou", inCity = true, recommend = false)
        shadowOf(page).receiveResult(search.intent, Activity.RESULT_OK, Intent().putExtra("key.search.result", chosen))
        shadowOf(Looper.getMainLooper()).idle()
        page.confirm()

        val sent = page.sentAddress()
        assertEquals("West Lake", sent.name)
        assertEquals("0571", sent.cityCode)
        assertEquals(30.25, sent.lat, 1e-9)
    }

    @Test
    fun aClickedRowIsTheOnlySelectionAndNoRowsMeansNothingToSend() {
        val page = openPicker()
        page.showAddresses(arrayListOf())
        page.confirm()
        assertFalse(page.isFinishing)
        assertEquals("地址获取失败", pages.lastToast())

        page.showAddresses(arrayListOf(ImAddressItemEntity(address("Here"), true),
            ImAddressItemEntity(address("Museum")), ImAddressItemEntity(address("Station"))))
        val list = page.findViewById<RecyclerView>(R.id.addressList)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        assertEquals("Here", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tvShortAddress).text.toString())
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()

        val rows = (list.adapter as ImAddressAdapter).data
        assertEquals(listOf(false, false, true), rows.map { it.hasSelected })
        page.confirm()
        assertEquals("Station", page.sentAddress().name)
    }
}
