package com.cytavel.corebundle.net.model.api;

import android.content.Context;

import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.corebundle.net.command.inter.ApiCallback;
import com.cytavel.corebundle.net.command.inter.ICommand;
import com.talrelia.cknetworking.api.BaseApiRequest;
import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.talrelia.cknetworking.utils.JsonUtils;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * An API request whose answer's data is read as {@link #getDataClazz()}. Its JSON (this object,
 * with the action) is posted to apiUrl over CKNetworking's client.
 */
public abstract class ApiRequest<Result> extends BaseApiRequest<ApiResponse> {

    /** Failure codes of the command besides the server's own: no answer, or no data where it is checked. */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_DATA = -2;

    @JsonIgnore
    private final String apiUrl;

    private String systemCode = ConnectionInfo.getInstance().getSystemCode();

    public ApiRequest(String action, String apiUrl) {
        super(action);
        this.apiUrl = apiUrl;
    }

    @JsonIgnore
    public String getApiUrl() {
        return apiUrl;
    }

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }

    @JsonIgnore
    @Override
    public Class<ApiResponse> getResponseClazz() {
        return ApiResponse.class;
    }

    @JsonIgnore
    public abstract Class<Result> getDataClazz();

    /**
     * A command that sends this request and hands the answer to callback on the main thread:
     * onSuccess with the data for code 0 (with isCheckData, missing data fails with
     * {@link #ERROR_DATA}), else onFailed with the server's code and msg, or {@link #ERROR_NETWORK}
     * when no answer came. Nothing reaches a callback whose page is destroyed.
     */
    public ICommand buildCmd(Context context, boolean isCheckData, ApiCallback<Result> callback) {
        return new AbstractIOCommand(context) {
            @Override
            public void run() {
                ApiResponse response;
                try {
                    String answer = CKNetworking.client().post(apiUrl, JsonUtils.mapper().writeValueAsString(ApiRequest.this));
                    response = JsonUtils.mapper().readValue(answer, getResponseClazz());
                } catch (Exception e) {
                    failed(ERROR_NETWORK, e.getMessage());
                    return;
                }
                if (response.getCode() != 0) {
                    failed(response.getCode(), response.getMsg());
                    return;
                }
                Result data = null;
                try {
                    if (response.getData() != null && !response.getData().isNull()) {
                        data = JsonUtils.mapper().readValue(response.getData(), getDataClazz());
                    }
                } catch (Exception e) {
                    failed(ERROR_DATA, e.getMessage());
                    return;
                }
                if (isCheckData && data == null) {
                    failed(ERROR_DATA, response.getMsg());
                    return;
                }
                Result result = data;
                handler.post(() -> {
                    if (!callback.isDestroy()) {
                        callback.onSuccess(result);
                    }
                });
            }

            private void failed(int code, String msg) {
                handler.post(() -> {
                    if (!callback.isDestroy()) {
                        callback.onFailed(code, msg);
                    }
                });
            }
        };
    }
}
