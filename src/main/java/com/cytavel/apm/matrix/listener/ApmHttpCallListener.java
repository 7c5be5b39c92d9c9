package com.cytavel.apm.matrix.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.record.APMEventRecorder;
import com.cytavel.networking.http.core.HttpCallListener;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Records each gateway call (its api, answer code and time) in the APM log while APM is ready.
 */
public class ApmHttpCallListener implements HttpCallListener {

    public static ApmHttpCallListener create() {
        return new ApmHttpCallListener();
    }

    @Override
    public void onResponse(@NonNull Response response, @NonNull String providerUrl, @Nullable String apiValue,
                           @NonNull String code, @Nullable String msg, long cost) {
        if (HuskyAPM.isApmAvailable()) {
            APMEventRecorder.getInstance().saveNetRequest(providerUrl, apiValue, code, msg, cost, null);
        }
    }

    @Override
    public void onException(@NonNull Request request, @Nullable Response response, @NonNull String providerUrl,
                            @Nullable String apiValue, long cost, @NonNull Throwable exception) {
        if (HuskyAPM.isApmAvailable()) {
            String code = response == null ? "" : String.valueOf(response.code());
            APMEventRecorder.getInstance().saveNetRequest(providerUrl, apiValue, code, null, cost,
                    exception.toString());
        }
    }
}
