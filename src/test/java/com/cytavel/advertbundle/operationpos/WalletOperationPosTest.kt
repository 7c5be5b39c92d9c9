package com.cytavel.advertbundle.operationpos

import android.app.Activity
import android.os.Looper
import backend.StandInServer
import com.cytavel.advertbundle.AdvertAgent
import com.cytavel.advertbundle.operationpos.basepos.OperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletCardView
import com.cytavel.dbbundle.DBHelper
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import java.nio.file.Files
import java.time.Duration
import kotlinx.android.synthetic.main.ad_view_wallet_card.view.adTvReceive
import kotlinx.android.synthetic.main.ad_view_wallet_card.view.adTvTitle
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
 * The wallet's buy-card operation slot, as AdvertAgent.showOperationalPos loads it: asked from the
 * gateway once, rendered into its card view, then served from the cache.
 */
@RunWith(RobolectricTestRunner::class)
class WalletOperationPosTest {
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        DBHelper.init(RuntimeEnvironment.getApplication())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun load(): WalletCardView {
        var loaded: OperationPos? = null
        AdvertAgent.showOperationalPosNoBundle(activity, OperationalPosTypeEnum.WALLET_BUY_CARD_VIEW, object : LoadCallBack {
            override fun onLoadSuccess(operationPos: OperationPos) { loaded = operationPos }
            override fun onLoadFailed(code: Int, message: String?) {}
        })
        val end = System.currentTimeMillis() + 30000
        while (loaded == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        return loaded!!.getPosView() as WalletCardView
    }

    @Test
    fun cardIsRenderedFromTheGatewayThenFromTheCache() {
        val answer = File(folder, "user.operationPos.getWalletOps.json")
        answer.writeText(
            """{"code":0,"msg":"ok","data":{"walletCardOperationPos":{"guid":"g1","title":"Card","url":"https://example.invalid/card","btnTitle":"Get","frontTitle":"Ride card"}}}"""
        )
        val card = load()
        assertEquals("Ride card", card.adTvTitle.text.toString())
        assertEquals("Get", card.adTvReceive.text.toString())

        answer.delete()
        assertEquals("Ride card", load().adTvTitle.text.toString())
    }
}
