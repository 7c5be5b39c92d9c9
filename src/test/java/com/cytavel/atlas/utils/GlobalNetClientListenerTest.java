package com.cytavel.atlas.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;
import com.cytavel.transactorlibrary.actionbus.interfaces.IActionBusSubjecter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.StandInServer;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The global net listener: its connectivity receiver and the net state it tells the action bus. */
@RunWith(RobolectricTestRunner.class)
public class GlobalNetClientListenerTest {

    private StandInServer server;
    private final List<Boolean> netStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        File folder = Files.createTempDirectory("ip").toFile();
        Files.write(new File(folder, "service_getIpInfo.json").toPath(),
                "{\"code\":\"0\",\"data\":{\"ip\":\"203.0.113.7\"}}".getBytes(StandardCharsets.UTF_8));
        server = StandInServer.start(folder);
        GlobalNetClientListener.instance = null;
        ActionBusProcesser.getInstance().register(new IActionBusSubjecter() {
            @Override
            public void notifyLoginStateChange(boolean isLogin) {
            }

            @Override
            public void notifyNetChange(boolean connect) {
                netStates.add(connect);
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aConnectivityChangeFetchesTheAddress() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        GlobalNetClientListener listener = GlobalNetClientListener.getInstance(app);
        listener.ipAddress = null;
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 300 && listener.ipAddress == null; i++) {
            Thread.sleep(100);
        }
        assertEquals("203.0.113.7", listener.ipAddress);
    }

    @Test
    public void failedCallsTellTheNetIsGoneOnceAndASuccessThatItIsBack() {
        GlobalNetClientListener listener = GlobalNetClientListener.getInstance(RuntimeEnvironment.getApplication());
        listener.onResponse(response(200, null), "/a", "host", "", 10);
        ShadowLooper.idleMainLooper();
        netStates.clear();
        listener.onResponse(response(500, null), "/a", "host", "", 10);
        listener.onException("/a", 10, new RuntimeException("reset"));
        // an inner call's failure doesn't count
        listener.onResponse(response(500, "true"), "/a", "host", "", 10);
        listener.onResponse(response(200, null), "/a", "host", "", 10);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false, true), netStates);
    }

    private static Response response(int code, String innerCall) {
        Response.Builder builder = new Response.Builder()
                .request(new Request.Builder().url("http://127.0.0.1/a").build())
                .protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.get("application/json"), "{}"));
        if (innerCall != null) builder.header("inner_call", innerCall);
        return builder.build();
    }
}
