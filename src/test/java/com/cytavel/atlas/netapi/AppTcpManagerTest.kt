package com.cytavel.atlas.netapi

import backend.TcpStandInServer
import com.cytavel.corebundle.net.CKNetworkingHelper
import com.cytavel.corebundle.net.model.data.InitData
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.talrelia.cknetworking.socketmanager.CKNetworking
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The portal opens the TCP channel for the signed-in user, against the loopback TCP stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppTcpManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder = Files.createTempDirectory("tcp").toFile()
    private val server = TcpStandInServer.start(folder)

    @After
    fun stop() {
        CKNetworkingHelper.clearLoginState(app)
        DBAccessor.getInstance().getUserAccessor().clearUserInfo()
        server.stop()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) Thread.sleep(20)
    }

    @Test
    fun aSignedInUserGetsARegisteredChannelAndNobodyElseConnects() {
        File(folder, "tcp_0001.json").writeText("{\"code\":0}")
        CKNetworkingHelper.init(app, InitData().apply { systemCode = "62" })
        DBHelper.init(app)

        AppTcpManager.initSocket(app)
        Thread.sleep(300)
        assertEquals(0, server.connections())

        DBAccessor.getInstance().getUserAccessor().saveUserInfo("{\"guid\":\"g1\",\"token\":\"t1\",\"key\":\"k1\"}")
        AppTcpManager.initSocket(app)
        val channel = CKNetworking.getInstance().socketChannelManager
        waitFor { channel.channelRegister.isRegistered }
        assertTrue(channel.channelRegister.isRegistered)
        assertEquals(1, server.connections())
    }
}
