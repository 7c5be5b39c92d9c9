package com.welmenix.epay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.hellobikeatlas.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BocEpayTest {

    private final List<String> results = new ArrayList<>();

    private final BocEpayCallback callback = (scheme, result) -> results.add(scheme + ":" + result);

    @After
    public void tearDown() {
        BocEpaySdkMain.callback = null;
        BocEpaySdkMain.launcher = null;
    }

    /** Starts the pay through BocEpaySdkMain and opens the web screen with the Intent it sent. */
    private BocEpayWebViewActivity openWebPay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BocEpaySdkMain.pay(host, "{\"orderNo\":\"A 1\"}", callback);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals(BocEpayWebViewActivity.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(BocEpayWebViewActivity.class, sent).setup().get();
    }

    @Test
    public void payOpensWebScreenWithPostedOrder() {
        BocEpayWebViewActivity activity = openWebPay();
        String post = activity.getIntent().getStringExtra("poststring");
        assertTrue(post, post.contains("orderNo=A+1"));
        assertTrue(post, post.contains("payPattern=2"));
        WebView webView = activity.findViewById(R.id.wv_bocepay_pay);
        assertNotNull(shadowOf(webView).getJavascriptInterface("CallWebview"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void payWithAddressSendsOrderToThatAddress() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BocEpaySdkMain.pay(host, "{\"orderNo\":\"A 1\"}", "https://pay.example.com/recv.do", callback);
        Intent sent = shadowOf(host).getNextStartedActivity();
        assertEquals("https://pay.example.com/recv.do", sent.getStringExtra("url"));
    }

    @Test
    public void schemeActivityReturnsJsonDataFromDeepLink() {
        openWebPay();
        Intent deepLink = new Intent(Intent.ACTION_VIEW, Uri.parse("bocpay://pay?jsonData=%7B%22s%22%3A1%7D"));
        deepLink.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
            .resolveActivity(deepLink, 0);
        assertEquals(BocEpaySchemeActivity.class.getName(), target.activityInfo.name);

        BocEpaySchemeActivity scheme = Robolectric.buildActivity(BocEpaySchemeActivity.class, deepLink).create().get();
        assertEquals(Collections.singletonList("bocpay:{\"s\":1}"), results);
        assertTrue(scheme.isFinishing());
        assertNull(BocEpaySdkMain.launcher);
    }

    @Test
    public void closeBroadcastFinishesWebScreen() {
        BocEpayWebViewActivity activity = openWebPay();
        activity.sendBroadcast(new Intent(BocEpayConstants.CLOSE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageCallsCallWebviewToClose() {
        BocEpayWebViewActivity activity = openWebPay();
        WebView webView = activity.findViewById(R.id.wv_bocepay_pay);
        ((BocEpayWebViewActivity) shadowOf(webView).getJavascriptInterface("CallWebview")).jsCallWebview();
        assertEquals(Collections.singletonList("bocpay:"), results);
        assertTrue(activity.isFinishing());
        assertNull(BocEpaySdkMain.callback);
    }

    @Test
    public void alipayStatusMapsToResult() {
        String[][] cases = {{"9000", "success"}, {"6001", "cancel"}, {"4000", "fail"}};
        for(String[] c : cases) {
            BocEpayWebViewActivity activity = openWebPay();
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = Collections.singletonMap("resultStatus", c[0]);
            activity.resultHandler.handleMessage(msg);
            assertEquals("bocalipay:" + c[1], results.get(results.size() - 1));
        }
    }

    @Test
    public void webPageLinksAndErrorsEndThePay() {
        BocEpayWebViewActivity activity = openWebPay();
        WebView webView = activity.findViewById(R.id.wv_bocepay_pay);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.boc.cn/next"));
        assertTrue(results.isEmpty());
        assertTrue(client.shouldOverrideUrlLoading(webView, "merchant://back"));
        assertEquals("bocpay:cancel", results.get(0));

        BocEpayWebViewActivity second = openWebPay();
        WebView secondView = second.findViewById(R.id.wv_bocepay_pay);
        shadowOf(secondView).getWebViewClient().onReceivedError(secondView, -2, "offline", PayConfig.URL);
        assertEquals("bocpay:fail", results.get(1));
        assertTrue(second.isFinishing());
    }

    @Test(expected = IllegalArgumentException.class)
    public void payRejectsEmptyOrder() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BocEpaySdkMain.pay(host, "", callback);
    }

    @Test
    public void appPayNeedsBocAppAndConvertsScheme() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BocEpaySdkMain.payIfAppInstalled(host, "bocpayfortdb://pay?o=1", callback);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNull(BocEpaySdkMain.launcher);

        Intent boc = new Intent(Intent.ACTION_VIEW, Uri.parse("bocmobile://www.boc.cn/mobile?param="));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "cn.boc.mobile";
        info.activityInfo.name = "cn.boc.mobile.Main";
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(boc, info);

        BocEpaySdkMain.payIfAppInstalled(host, "bocpayfortdb://pay?o=1", callback);
        assertEquals("bocpay://pay?o=1", shadowOf(host).getNextStartedActivity().getDataString());
        assertEquals("payPattern=1", PayUtils.buildPayQuery(host, "{}"));
        assertEquals("", PayUtils.convertPayScheme("https://pay?o=1"));
        assertEquals("", PayUtils.buildPayQuery(host, "not json"));
    }
}
