package com.cytavel.corebundle.net.model.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StandInServer;

import com.cytavel.corebundle.net.command.inter.ApiCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** An API request's command against the stand-in backend: data to onSuccess, a server error to onFailed. */
@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    public static class City {
        public String name;
    }

    static class CityRequest extends ApiRequest<City> {
        CityRequest(String action, String apiUrl) {
            super(action, apiUrl);
        }

        @Override
        public Class<City> getDataClazz() {
            return City.class;
        }
    }

    static class Recorder implements ApiCallback<City> {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSuccess(City data) {
            calls.add("success " + (data == null ? null : data.name));
        }

        @Override
        public void onFailed(int errCode, String msg) {
            calls.add("failed " + errCode + " " + msg);
        }

        @Override
        public boolean isDestroy() {
            return false;
        }

        @Override
        public void onCanceled() {
            calls.add("canceled");
        }
    }

    @Rule
    public TemporaryFolder answers = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(answers.getRoot());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> run(CityRequest request, boolean checkData) throws InterruptedException {
        Recorder recorder = new Recorder();
        request.buildCmd(RuntimeEnvironment.getApplication(), checkData, recorder).execute();
        long end = System.currentTimeMillis() + 30000;
        while (recorder.calls.isEmpty()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return recorder.calls;
    }

    @Test
    public void answeredDataGoesToOnSuccess() throws Exception {
        Files.write(new File(answers.getRoot(), "city.info.json").toPath(),
                "{\"code\":0,\"data\":{\"name\":\"Hangzhou\",\"extra\":1}}".getBytes());
        assertEquals("success Hangzhou", run(new CityRequest("city.info", server.url() + "api"), true).get(0));
    }

    @Test
    public void serverErrorAndMissingCheckedDataGoToOnFailed() throws Exception {
        assertEquals("failed 404 no answer for city.missing",
                run(new CityRequest("city.missing", server.url() + "api"), true).get(0));
        Files.write(new File(answers.getRoot(), "city.empty.json").toPath(), "{\"code\":0}".getBytes());
        assertEquals("failed " + ApiRequest.ERROR_DATA + " null",
                run(new CityRequest("city.empty", server.url() + "api"), true).get(0));
        assertEquals("success null", run(new CityRequest("city.empty", server.url() + "api"), false).get(0));
    }
}
