package com.cytavel.apm.matrix.record;

import android.app.Application;

import com.cytavel.apm.matrix.bean.APMGlobalInfoConfig;
import com.cytavel.apm.matrix.crash.CatchException;
import com.cytavel.apm.matrix.crash.HRNException;
import com.cytavel.apm.matrix.provide.InfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashInfo;
import com.cytavel.apm.proto.Model;
import com.cytavel.hlog.HLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes each APM event (crashes, caught exceptions, custom logs, network records, launch times) as
 * one JSON record to the HLogger store, with the session, device and user values of the
 * global config; HLogUploader sends them. Before init, events are dropped.
 */
public class APMEventRecorder {

    private static final APMEventRecorder INSTANCE = new APMEventRecorder();

    private volatile APMGlobalInfoConfig config;
    private HRNRecorder hrnRecorder;

    public static APMEventRecorder getInstance() {
        return INSTANCE;
    }

    public void init(Application application, APMGlobalInfoConfig config) {
        this.config = config;
        hrnRecorder = new HRNRecorder(application, config, config.getAllDataSendRelease());
    }

    public void saveJavaCrash(JSONObject crash) {
        record("javaCrash", crash);
    }

    public void saveNativeException(NativeCrashInfo info) {
        try {
            record("nativeCrash", new JSONObject()
                    .put("crashTime", info.getCrashTime())
                    .put("stack", info.getNativeStackTrace()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveCatchException(CatchException exception) {
        try {
            record("catchException", new JSONObject()
                    .put("ekey", exception.getEkey())
                    .put("emodule", exception.getEmodule())
                    .put("content", exception.getExceptionContent()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveCustomLog(Map<String, String> data) {
        record("customLog", new JSONObject(data));
    }

    public void saveNetDiagnose(String host, String path, String diagnose) {
        try {
            record("netDiagnose", new JSONObject().put("host", host).put("path", path).put("diagnose", diagnose));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveNetRequest(String url, String api, String code, String msg, long cost, String error) {
        try {
            record("netRequest", new JSONObject().put("url", url).put("api", api).put("code", code)
                    .put("msg", msg).put("cost", cost).put("error", error));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveManualLaunchInfo(Model.StartupModel.Builder builder) {
        record("startup", new JSONObject(builder.build().getTimeMetricMap()));
    }

    public void saveRNException(HRNException exception) {
        if (hrnRecorder != null) {
            hrnRecorder.saveException(exception);
        }
    }

    private void record(String type, JSONObject data) {
        APMGlobalInfoConfig config = this.config;
        if (config == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject()
                    .put("type", type)
                    .put("time", System.currentTimeMillis())
                    .put("sessionId", config.getSessionId())
                    .put("ssid", config.getSsid())
                    .put("envTag", config.getEnvTag());
            InfoProvider provider = config.getInfoProvider();
            if (provider != null) {
                record.put("userId", provider.userId())
                        .put("channelId", provider.channelId())
                        .put("buildCode", provider.buildCode());
            }
            record.put("data", data);
            HLogger.write(record.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
