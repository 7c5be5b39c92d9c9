package com.bytedance.labcv.bytedcertsdk.security;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telemetry.bridge.MobSecBridge;

@RunWith(RobolectricTestRunner.class)
public class SecurityHandlerTest {
    @Test
    public void initsOnceAndHandsTheLoadedTokenToTheCaller() {
        Context context = RuntimeEnvironment.getApplication();
        SecurityHandler handler = (SecurityHandler) SecurityApiHolder.getApi();
        List<String> tokens = new ArrayList<>();

        handler.report2("before_init");
        assertEquals(0, handler.init(context, new SecurityConfig("cert-app", "licence", 1), 1000L, token -> {
            tokens.add(token);
            return Unit.INSTANCE;
        }));
        assertEquals(-2, handler.init(context, new SecurityConfig("cert-app", "licence", 1), 2000L, null));
        handler.report2("face_start");

        MobSecBridge.notifyTokenLoaded("");
        MobSecBridge.notifyTokenLoaded("device-token");
        assertEquals(List.of("device-token"), tokens);
        assertEquals("device-token", handler.getToken());
        assertEquals(1000L, handler.getStartTime());
    }
}
