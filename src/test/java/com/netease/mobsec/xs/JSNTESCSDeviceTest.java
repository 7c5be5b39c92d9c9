package com.netease.mobsec.xs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JSNTESCSDeviceTest {
    @Test
    public void pageInitsSdkAndAsksForToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WebView webView = new WebView(app);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSNTESCSDevice(app), "NTESCSDevice");
        JSNTESCSDevice bridge = (JSNTESCSDevice) shadowOf(webView).getJavascriptInterface("NTESCSDevice");

        // A page reaches only methods marked for JavaScript.
        assertTrue(JSNTESCSDevice.class.getMethod("init", String.class).isAnnotationPresent(JavascriptInterface.class));
        assertTrue(JSNTESCSDevice.class.getMethod("getToken", NECallback.class).isAnnotationPresent(JavascriptInterface.class));

        bridge.init("business-1");
        assertSame(app, NTESCSDevice.getInstance().context);
        assertEquals("business-1", NTESCSDevice.getInstance().businessId);

        AtomicBoolean answered = new AtomicBoolean();
        bridge.getToken(token -> answered.set(true));
        assertTrue(answered.get());
        bridge.getToken(null); // what a page's JavaScript function arrives as
    }
}
