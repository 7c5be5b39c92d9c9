package com.cytavel.business.order

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.Fetch
import com.cytavel.userbundle.RecordedBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The order list page of one order type loads its first page from the trade backend for the tab's
 * type, lists its cards with the end text under them, and shows the reload view when the load fails.
 */
@RunWith(RobolectricTestRunner::class)
class NewOrderFragmentTest {

    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend(userId = "42", accessToken = "tok-1")
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
        Fetch.getRetrofits().remove(BizTypeEnum.TRADE.bizType)
    }

    @After
    fun tearDown() {
        Fetch.getRetrofits().remove(BizTypeEnum.TRADE.bizType)
        backend.stop()
    }

    /** The page as OrderListActivity's tab for an order type adds it. */
    private fun openTab(type: String): NewOrderFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NewOrderFragment().apply {
            arguments = Bundle().apply {
                putString("type", type)
                putString("event", type)
            }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, type).commitNow()
        return fragment
    }

    @Test
    fun firstPageOfTheTabsTypeIsListedWithTheEndText() {
        File(backend.folder, "tradeplatform.orderlist.query.json").writeText("""{"code":0,"msg":"ok","data":{
            "data":[{"cardType":"oldList","commonOrder":{"orderId":"o1"}},{"cardType":"standard","bizTypeCode":"2"}],
            "hasNext":false,"endDesc":"Only the last year is shown"}}""")
        val fragment = openTab("2")
        val list = { fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!! }
        backend.idleUntil { list().itemCount == 3 }

        assertEquals(3, list().itemCount)
        assertEquals(listOf(0, 1), (0..1).map { list().getItemViewType(it) })
        val sent = backend.sent.getValue("tradeplatform.orderlist.query")
        assertEquals("2" to 1, sent.getString("bizType") to sent.getInt("pageNo"))
    }

    @Test
    fun failedLoadShowsTheReloadView() {
        val fragment = openTab("15")
        val error = { fragment.requireView().findViewById<View>(R.id.errorLayout) }
        backend.idleUntil { error().visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, error().visibility)
        assertEquals(View.GONE, fragment.requireView().findViewById<View>(R.id.llEmptyView).visibility)
    }
}
