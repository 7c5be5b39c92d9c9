package com.cytavel.atlas.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.Utils;
import com.cytavel.configcenterclient.ConfigCenterManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** NetTask's risk interceptor: the risk data and the kept sid it adds to each request. */
@RunWith(RobolectricTestRunner.class)
public class RequestInterceptorTest {

    private static final MediaType JSON = MediaType.get("application/json; charset=UTF-8");
    private final List<Request> sent = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the app starts utilcode on the main thread at launch (its content providers call Utils.init)
        Utils.init(app);
        ConfigCenterManager.init(app);
    }

    private Response call(RequestInterceptor interceptor, String answer) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .addInterceptor(chain -> {
                    sent.add(chain.request());
                    return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                            .code(200).message("OK").body(ResponseBody.create(JSON, answer)).build();
                })
                .build();
        String json = "{\"action\":\"user.account.info\"}";
        Request request = new Request.Builder().url("http://localhost/api").tag(String.class, json)
                .post(RequestBody.create(JSON, json)).build();
        return client.newCall(request).execute();
    }

    @Test
    public void plainJsonRequestsCarryRiskDataAndOneSid() throws Exception {
        Response response = call(new RequestInterceptor(app), "{\"code\":0}");
        assertEquals("{\"code\":0}", response.body().string());
        Request first = sent.get(0);
        Buffer buffer = new Buffer();
        first.body().writeTo(buffer);
        JSONObject body = new JSONObject(buffer.readUtf8());
        assertEquals("user.account.info", body.getString("action"));
        assertTrue(body.getJSONObject("riskControlData").has("systemCode"));
        assertEquals(body.toString(), first.tag(String.class));
        String sid = first.header("sid");
        assertFalse(sid == null || sid.isEmpty());

        // the sid is kept, so a new interceptor sends the same one
        call(new RequestInterceptor(app), "{\"code\":0}");
        assertEquals(sid, sent.get(1).header("sid"));
    }

    @Test
    public void aCaptchaAnswerOverAPageThatCannotShowItLeavesTheNextPageToShowIt() throws Exception {
        RequestInterceptor interceptor = new RequestInterceptor(app);
        Robolectric.buildActivity(Activity.class).setup();
        call(interceptor, "{\"code\":99}");
        assertNull(ShadowDialog.getLatestDialog());

        Robolectric.buildActivity(FragmentActivity.class).setup();
        call(interceptor, "{\"code\":99}");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
