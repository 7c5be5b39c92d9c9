package com.talrelia.cknetworking.tcp.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import backend.TcpStandInServer;

import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.talrelia.cknetworking.protocol.HeartbeatProtocol;
import com.talrelia.cknetworking.protocol.Protocol;
import com.talrelia.cknetworking.socketmanager.CKNetworking;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The TCP channel as the app opens it (CKNetworkingHelper.init, then initSocket at login) against
 * the loopback TCP stand-in: register, pushes, heartbeat, reconnect and a refused register.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketChannelManagerTest {

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private TcpStandInServer server;
    private Application app;
    private SocketChannelManager manager;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TcpStandInServer.start(answers.getRoot());
        InitData data = new InitData();
        data.setSystemCode("62");
        CKNetworkingHelper.init(app, data);
        manager = CKNetworking.getInstance().getSocketChannelManager();
    }

    @After
    public void tearDown() throws Exception {
        CKNetworkingHelper.clearLoginState(app);
        server.stop();
    }

    private void login() {
        TcpInfo tcpInfo = new TcpInfo();
        tcpInfo.setTcpServer("tcp.server.example");
        tcpInfo.setTcpPort(9000);
        NetData netData = new NetData().setGuid("u1").setClientId("c1").setToken("t1").setKey("k1");
        CKNetworkingHelper.initSocket(app, false, netData, tcpInfo);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void registersAtLoginAndDispatchesPushes() throws Exception {
        Files.write(new File(answers.getRoot(), "tcp_0001.json").toPath(), "{\"code\":0}".getBytes());
        BlockingQueue<Protocol> received = new LinkedBlockingQueue<>();
        manager.addDataReceiveListener("30001", received::add);
        login();
        waitFor(() -> manager.getChannelRegister().isRegistered());

        server.push("30001", "{\"orderGuid\":\"o1\"}");
        Protocol push = received.poll(10, TimeUnit.SECONDS);
        assertEquals("{\"orderGuid\":\"o1\"}", push.getBody());
        waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
        Intent intent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(SocketChannelManager.ACTION_TCP_NOTIFY, intent.getAction());
        assertEquals("30001", intent.getStringExtra(SocketChannelManager.EXTRA_NOTIFY_CODE));
        assertEquals("{\"orderGuid\":\"o1\"}", intent.getStringExtra(SocketChannelManager.EXTRA_NOTIFY_BODY));
    }

    @Test
    public void heartbeatsAreAnsweredAndALostChannelComesBack() throws Exception {
        Files.write(new File(answers.getRoot(), "tcp_0001.json").toPath(), "{\"code\":0}".getBytes());
        manager.getHeartbeatManager().setIntervals(100, 100);
        BlockingQueue<Protocol> beats = new LinkedBlockingQueue<>();
        manager.addDataReceiveListener(HeartbeatProtocol.CODE, beats::add);
        login();
        assertTrue(beats.poll(10, TimeUnit.SECONDS) instanceof HeartbeatProtocol);

        server.dropClients();
        waitFor(() -> server.connections() == 2 && manager.getChannelRegister().isRegistered());
        beats.clear();
        assertTrue(beats.poll(10, TimeUnit.SECONDS) instanceof HeartbeatProtocol);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertTrue("heartbeats are not broadcast", broadcasts.isEmpty());
    }

    @Test
    public void aRefusedRegisterStartsNoHeartbeat() throws Exception {
        manager.getHeartbeatManager().setIntervals(100, 100);
        BlockingQueue<Protocol> beats = new LinkedBlockingQueue<>();
        manager.addDataReceiveListener(HeartbeatProtocol.CODE, beats::add);
        login();
        waitFor(manager::isOpen);
        Thread.sleep(500);
        assertFalse(manager.getChannelRegister().isRegistered());
        assertEquals(0, beats.size());
    }
}
