package com.cytavel.userbundle.business.wallet.walletdetail

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.talrelia.cknetworking.socketmanager.CKNetworking
import com.talrelia.cknetworking.socketmanager.NetClient
import java.io.File
import java.nio.file.Files
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The deposit history page asks the backend (user.deposit.detail) for its first page with the
 * user's token and lists the records it answers; an empty first page shows the empty view.
 */
@RunWith(RobolectricTestRunner::class)
class WalletDetailActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private var sent: JSONObject? = null
    private val listener = object : NetClient.HttpCallListener {
        override fun onResponse(response: Response, path: String, host: String, req: String, roundTime: Long) {
            sent = JSONObject(req)
        }

        override fun onException(path: String, roundTime: Long, e: Throwable) {}
    }

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        CKNetworking.client().addHttpCallListener(listener)
        DBHelper.init(app)
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","userNewId":"42"}""", "13800000000")
    }

    @After
    fun tearDown() {
        CKNetworking.client().removeHttpCallListener(listener)
        server.stop()
    }

    private fun open(records: String): WalletDetailActivity {
        File(folder, "user.deposit.detail.json").writeText("""{"code":0,"msg":"ok","data":$records}""")
        val activity = Robolectric.buildActivity(WalletDetailActivity::class.java, Intent(app, WalletDetailActivity::class.java))
            .setup().get()
        val end = System.currentTimeMillis() + 30000
        while (activity.adapter == null && activity.binding.emptyView.visibility != View.VISIBLE &&
            System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return activity
    }

    @Test
    fun firstPageOfRecordsIsListed() {
        val activity = open("""[{"typeName":"Deposit paid","payTypeName":"Alipay","extText":"Refunding","money":"99","updateTime":0},
            {"typeName":"Deposit refunded","payTypeName":"Balance","money":"99","updateTime":1000}]""")
        val list = activity.binding.pullListView
        assertEquals(2, activity.adapter.count)
        val row = activity.adapter.getView(0, null, list)
        assertEquals("Deposit paid", row.findViewById<TextView>(R.id.item_detail_payresult).text.toString())
        assertEquals("99 yuan", row.findViewById<TextView>(R.id.item_detail_price).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<TextView>(R.id.item_detail_status).visibility)
        assertEquals(View.GONE, activity.binding.emptyView.visibility)
        assertEquals("tok-1", sent!!.getString("token"))
        assertEquals(0, sent!!.getInt("offset"))
    }

    @Test
    fun emptyFirstPageShowsTheEmptyView() {
        val activity = open("[]")
        assertEquals(View.VISIBLE, activity.binding.emptyView.visibility)
    }
}
